/*
 * Runs a heartbeat on a dedicated HandlerThread. start posts a HeartbeatTask at once, and each run
 * re-posts itself five minutes later. stop removes the pending heartbeat and quits the looper.
 * After that, thread is null, so postDelayed and removeCallbacks do nothing.
 */
package com.mivaro.dialtest.e;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.mivaro.dialtest.device.DeviceInfo2;
import com.mivaro.dialtest.f.HttpUtil2;
import com.mivaro.dialtest.g.LogUtil;

/**
 * 周期调度
 */
public class PeriodicScheduler {

    private static final String TAG = "PERIOD_TASK";
    public volatile HandlerThread thread = new HandlerThread(TAG);
    public volatile Handler handler;
    public HeartbeatTask heartbeatTask;

    public static int periodCount;

    public PeriodicScheduler() {
        thread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so start
        // must come first.
        handler = new Handler(thread.getLooper());
    }

    public void stop() {
        removeCallbacks(heartbeatTask);
        quit();
    }

    /**
     * 退出定时线程，任务队列中后续的任务将不会被执行
     */
    public final void quit() {
        if (thread == null) {
            return;
        }
        Looper looper = thread.getLooper();
        if (looper != null) {
            looper.quit();
        }
        // A null thread marks the scheduler as stopped for good; a later start only logs and posts
        // nothing.
        thread = null;
    }

    public final void postDelayed(Runnable r, long delay) {
        if (thread == null) {
            LogUtil.debug(TAG, "定时线程已停止工作", new Object[0]);
            return;
        }
        handler.postDelayed(r, delay);
    }

    public final void removeCallbacks(Runnable r) {
        if (thread == null) {
            return;
        }
        handler.removeCallbacks(r);
    }

    /**
     * 心跳任务，执行后按固定间隔重新投递自身
     */
    public class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            DeviceInfo2 di = DeviceInfo2.getInstance();
            if (di.refreshNetwork()) {
                HttpUtil2.sendHeartbeat();
            } else {
                LogUtil.debug(TAG, "心跳条件不满足: " + di.toString());
            }
            // The task re-posts itself whether or not the heartbeat was sent; 300000 ms is 5
            // minutes.
            postDelayed(this, 300000L);    // 心跳间隔
        }
    }

    public void start() {
        // Removing the previous pending instance first keeps a single heartbeat chain when start
        // is called again.
        removeCallbacks(heartbeatTask);
        heartbeatTask = new HeartbeatTask();
        postDelayed(heartbeatTask,0);
    }
}
