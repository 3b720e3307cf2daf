/*
 * Routes each task by its type to one of two lazily created pools: BusinessRunnable goes to the
 * business pool and TransferRunnable to the transfer pool. Any other BaseRunnable is logged and
 * ignored by both execute and cancel. Shutting down stops both pools and nulls the fields, so the
 * next execute or cancel builds a fresh pool.
 */
package com.mivaro.facedetectmanager.threadpool;

import android.util.Log;

/**
 * 线程池管理类
 *
 */
public class ThreadPoolManager {

    public static final String TAG = "ThreadPoolManager";

    /**
     * 实时性高的线程池(业务回调处理)
     */
    public static volatile ThreadPool businessPool;

    /**
     * 实时性低（数据计算处理）
     */
    public static volatile ThreadPool transferPool;

    /**
     * Returns null for unrouted types, and also for null input because instanceof is false for
     * null, so callers must check the result before use.
     */
    public static ThreadPool getThreadPool(BaseRunnable realTimeRunnable) {
        ThreadPool pool = null;
        if (realTimeRunnable instanceof BusinessRunnable) {
            pool = getBusinessThreadPool(); //业务线程池
        } else if (realTimeRunnable instanceof TransferRunnable) {
            pool = getTransferThreadPool();
        } else {
            Log.w(TAG, "getThreadPool failed, runnable=" + realTimeRunnable);
        }
        return pool;
    }

    public static void cancel(BaseRunnable runnable) {
        final ThreadPool pool = getThreadPool(runnable);
        if (pool != null) {
            pool.cancel(runnable);
        }
    }

    public static void execute(BaseRunnable runnable) {
        final ThreadPool pool = getThreadPool(runnable);
        if (pool != null) {
            pool.execute(runnable);
        }
    }

    /**
     * Synchronized so that two first callers cannot each create a pool; the volatile field lets
     * the unsynchronized shutdown methods see the latest instance.
     */
    private static synchronized ThreadPool getBusinessThreadPool() {
        if (businessPool == null) {
            businessPool = new ThreadPool("BusinessThread");
        }
        return businessPool;
    }

    private static synchronized ThreadPool getTransferThreadPool() {
        if (transferPool == null) {
            transferPool = new ThreadPool("TransferThread");
        }
        return transferPool;
    }

    public static void shutdown() {
        if (businessPool != null) {
            businessPool.shutdown();
            businessPool = null;
        }
        if (transferPool != null) {
            transferPool.shutdown();
            transferPool = null;
        }
    }

    public static void shutdownNow() {
        if (businessPool != null) {
            businessPool.shutdownNow();
            businessPool = null;
        }
        if (transferPool != null) {
            transferPool.shutdownNow();
            transferPool = null;
        }
    }
}
