/*
 * Hands out three lazily created shared executors and starts plain threads. Each getter uses
 * double-checked locking on the class lock with a volatile field, so each pool is built once and
 * other threads see it fully built. The http and single pools are MonitoredThreadPool instances
 * with duplicate checks. The scheduled loop pool is a standard executor that only borrows the
 * naming factory.
 */
package com.mivaro.statistics.executor;

import com.mivaro.statistics.tools.CloudyLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class ThreadPools {

    public static volatile MonitoredThreadPool httpPool;
    public static volatile MonitoredThreadPool singlePool;
    public static volatile ScheduledExecutorService loopPool;

    /**
     * 初始化当前核心数量为3，最大数量为4；
     * 当线程完成任务后又有新的任务到来，
     * 新的任务会复用该空闲线程； 否则重新创建新的线程
     */
    public static MonitoredThreadPool getHttpPool() {
        if (httpPool == null) {
            synchronized (ThreadPools.class) {
                if (httpPool == null) {
                    // The base executor adds threads above the core only when the queue refuses a
                    // task. A fourth thread therefore starts only when 1000 tasks are already
                    // waiting, and once four threads are busy with a full queue, further tasks go
                    // to the rejection handler.
                    httpPool = new MonitoredThreadPool(3, 4,
                                                       TimeUnit.SECONDS,
                                                       new ArrayBlockingQueue<Runnable>(1000), "http");
                    // Lets even the core threads end after 30 idle seconds, so an idle pool holds
                    // no threads.
                    httpPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return httpPool;
    }

    /**
     * 单线程池
     */
    public static MonitoredThreadPool getSinglePool() {
        if (singlePool == null) {
            synchronized (ThreadPools.class) {
                if (singlePool == null) {
                    // One thread runs tasks one at a time in queue order, with up to 500 waiting.
                    singlePool = new MonitoredThreadPool(1, 1, TimeUnit.SECONDS,
                                                         new ArrayBlockingQueue<Runnable>(500), "single");
                    singlePool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return singlePool;
    }

    /**
     * 定时任务线程池
     */
    public static ScheduledExecutorService getLoopPool() {
        if (null == loopPool) {
            synchronized (ThreadPools.class) {
                if (null == loopPool) {
                    loopPool = Executors.newScheduledThreadPool(1, new MonitoredThreadPool.NamedThreadFactory("loop"));
                }
            }
        }
        return loopPool;
    }

    /**
     * 开启新线程
     *
     * @param runnable 要执行的任务
     */
    public static Thread startNewThread(Runnable runnable) {
        try {
            if (runnable != null) {
                if (!(runnable instanceof SafeRunnable)) {
                    CloudyLogger.warnWithTag("executeRunnableInNewThread", "runnable is not instanceof SNRunnable!");
                }
                // Every thread started here gets this same name and bypasses the pools and their
                // duplicate checks.
                Thread newThread = new Thread(runnable, "statistics:NewThread");
                newThread.start();
                return newThread;
            }
            return null;
        } catch (Throwable ex) {
            CloudyLogger.logException(ex);
            return null;
        }
    }

    /**
     * 开启一条新的线程执行runnable
     *
     * @param runnable Runnable
     */
    public static Thread runInNewThread(Runnable runnable) {
        return startNewThread(runnable);
    }
}
