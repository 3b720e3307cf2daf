/*
 * Static entry point that sends BusinessRunnable tasks to one shared pool, created lazily. Any
 * other BaseRunnable is logged as a warning and ignored. Tasks built on the other package's
 * BaseRunnable go to that package's manager. Shutdown stops the shared pool and clears the
 * reference, so the next execute or cancel builds a fresh pool.
 */
package com.mivaro.snmessenger.threadpool;

import com.mivaro.imengine.util.LogX;

public class ThreadPoolManager {

    private static final String TAG = ThreadPoolManager.class.getSimpleName();

    private static volatile ThreadPool sBusinessThreadPool = null;

    /**
     * Synchronized so that callers arriving together at first use create only one pool.
     */
    private static synchronized ThreadPool getBusinessThreadPool() {
        if (sBusinessThreadPool == null) {
            sBusinessThreadPool = new ThreadPool("BusinessThread");
        }

        return sBusinessThreadPool;
    }

    private static ThreadPool getThreadPool(BaseRunnable runnable) {

        ThreadPool threadPool = null;

        if (runnable instanceof BusinessRunnable) {
            threadPool = getBusinessThreadPool();
        } else {
            LogX.w(TAG, "getThreadPool failed, runnable=" + runnable);
        }

        return threadPool;
    }

    public static void execute(BaseRunnable runnable) {
        // A null runnable fails the instanceof check, so it is logged and ignored here.
        ThreadPool pool = getThreadPool(runnable);

        if (pool != null) {
            pool.execute(runnable);
        }
    }

    public static void cancel(BaseRunnable runnable) {
        ThreadPool pool = getThreadPool(runnable);

        // If the pool was rebuilt after shutdown, it has no wrapper for this task, but the task is
        // still canceled.
        if (pool != null) {
            pool.cancel(runnable);
        }
    }

    /**
     * Tasks built on com.mivaro.logic.threadpool run in that package's pools.
     */
    public static void execute(com.mivaro.logic.threadpool.BaseRunnable runnable) {
        com.mivaro.logic.threadpool.ThreadPoolManager.execute(runnable);
    }

    public static void cancel(com.mivaro.logic.threadpool.BaseRunnable runnable) {
        com.mivaro.logic.threadpool.ThreadPoolManager.cancel(runnable);
    }

    public static void shutdown() {
        if (sBusinessThreadPool != null) {
            sBusinessThreadPool.shutdown();
            // Cleared so that the next execute creates a new pool rather than using a stopped one.
            sBusinessThreadPool = null;
        }

    }

    public static void shutdownNow() {
        if (sBusinessThreadPool != null) {
            sBusinessThreadPool.shutdownNow();
            sBusinessThreadPool = null;
        }

    }
}
