/*
 * Queues stranger ids for profile download and feeds them to the thread pool through a single
 * background consumer thread. checkStrangerInfo is the producer: it adds each id once to a shared
 * Vector, wakes the consumer, and starts the consumer thread on the first call. The consumer takes
 * ids from the head of the queue and runs a GetStrangerInfoRunnable for each. If a handler was set
 * and is still reachable, it then sends that handler message code 10091.
 */
package com.mivaro.snmessenger.command;

import android.os.Handler;
import android.os.Process;

import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.GetStrangerInfoRunnable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

/**
 * 陌生人列表请求资料
 * 列表中包含重复跳无效
 */

public class DownLoadStrangerInfo {
    private static final String TAG = "DownLoadStrangerInfo";

    /**
     * Held weakly so the static reference does not keep the handler alive; setHandler replaces it.
     */
    private static WeakReference<Handler> mHandler;

    /**
     * 记录所要下载详细信息的陌生人
     */
    private static List<String> listOfQueue = new Vector<String>();

    /**
     * 存储所要下载陌生人信息列表最大长度
     */
    private static int MAX_QUEUE_NUM = 1000;

    /** synchronized语义，同步标志位       */
    private static boolean isStartRequestStrangerInfo = false;

    /**
     * The flag is set before the thread starts, so a later checkStrangerInfo under the class lock
     * sees it and does not start a second consumer.
     */
    private void startThread() {
        setStartRquestStrangerInfo(true);
        RequestStrangerInfo mRequestStrangerInfo = new RequestStrangerInfo();
        Thread requestStrangerInfo = new Thread(mRequestStrangerInfo);
        requestStrangerInfo.start();
    }

    private static synchronized boolean getStartRequestStrangerInfo() {
        return isStartRequestStrangerInfo;
    }

    private static synchronized void setStartRquestStrangerInfo(boolean yes) {
        isStartRequestStrangerInfo = yes;
    }

    public static void checkStrangerInfo(final String jid) {
        if (jid == null) {
            return;
        }
        synchronized (listOfQueue) {
            // When more than 1000 ids are queued, the producer waits once for the consumer to take
            // one, then adds regardless.
            if (listOfQueue.size() > MAX_QUEUE_NUM) {
                try {
                    listOfQueue.wait();
                } catch (InterruptedException e) {
                    LogX.e(TAG, e);
                }
            }
            // An id still in the queue is dropped as a duplicate, but an id the consumer has
            // already taken can be queued again.
            if (listOfQueue.contains(jid) == false) {
                listOfQueue.add(jid);
            }
            listOfQueue.notify();
        }

        DownLoadStrangerInfo mDownLoadStrangerInfo = new DownLoadStrangerInfo();
        synchronized (DownLoadStrangerInfo.class) {
            if (!getStartRequestStrangerInfo()) {
                mDownLoadStrangerInfo.startThread();
            }
        }
    }

    /**
     * 请求陌生人资料线程
     *
     */
    private static class RequestStrangerInfo implements Runnable {


        @Override
        public void run() {

            // 设置线程优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            String requestFriendJid;
            // 必须是死循环，start一次后一直从缓冲区中取，缓冲区为空时等待（单线程异步）
            while (true) {
                // listOfQueue 是一个共享的缓冲区
                synchronized (listOfQueue) {
                    while (listOfQueue.isEmpty()) {
                        try {
                            listOfQueue.wait();
                        } catch (InterruptedException e) {
                            LogX.e(TAG, e);
                        }
                    }
                    // The head is removed first, and notify then wakes a producer waiting on the
                    // size limit.
                    requestFriendJid = listOfQueue.get(0);
                    listOfQueue.remove(0);
                    listOfQueue.notify();
                }
                GetStrangerInfoRunnable runnable = new GetStrangerInfoRunnable(null, requestFriendJid);
                ThreadPoolManager.execute(runnable);
                if (mHandler != null) {
                    Handler handler = mHandler.get();
                    if (handler != null) {
                        handler.sendEmptyMessage(10091);
                    }
                }
            }
        }
    }

    /**
     * 清空待请求队列
     */
    public static synchronized void clear() {
        listOfQueue.clear();
    }

    public static void setHandler(Handler h) {
        mHandler = new WeakReference<Handler>(h);
    }

}
