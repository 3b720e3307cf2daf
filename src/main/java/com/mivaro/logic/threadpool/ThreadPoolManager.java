package com.mivaro.logic.threadpool;

import com.mivaro.imengine.util.LogX;

/**
 * 线程池管理
 * ============================================================================
 * 
 */
public class ThreadPoolManager {
    public static ThreadPool businessPool;

    public static ThreadPool transferPool;

    /** log标签 */
    public static final String logTag = "ThreadPoolManager";

    /**
     * 获取线程池
     *
     * @param runnable 任务
     * @return 线程池
     */
    public static ThreadPool getThreadPool(BaseRunnable runnable) {
        // Tasks are routed by type. A BaseRunnable that is neither a BusinessRunnable nor a
        // TransferRunnable is only logged, and null is returned, so execute and cancel do nothing
        // for it.
        ThreadPool pool = null;
        if (runnable instanceof BusinessRunnable) {
            pool = getBusinessThreadPool();
        } else if (runnable instanceof TransferRunnable) {
            pool = getTransferThreadPool();
        } else {
            LogX.w(logTag, "getThreadPool failed, runnable=" + runnable);
        }
        return pool;
    }

    /**
     * 取消指定任务
     *
     * @param runnable 任务
     */
    public static void cancel(BaseRunnable runnable) {
        // If the matching pool does not exist yet, it is created just for this call.
        ThreadPool pool = getThreadPool(runnable);
        if (pool != null) {
            pool.cancel(runnable);
        }
    }

    /**
     * 执行指定任务
     * 根据任务类型获取相应线程池执行
     *
     * @param runnable 任务
     */
    public static void execute(BaseRunnable runnable) {
        ThreadPool pool = getThreadPool(runnable);
        if (pool != null) {
            pool.execute(runnable);
        }
    }

    /**
     * 执行指定任务
     * Tasks built on com.mivaro.snmessenger.threadpool (handler and release) run in that package's pool.
     *
     * @param runnable 任务
     */
    public static void execute(com.mivaro.snmessenger.threadpool.BaseRunnable runnable) {
        com.mivaro.snmessenger.threadpool.ThreadPoolManager.execute(runnable);
    }

    /**
     * 执行指定任务
     * For callers that hold the task as a plain Runnable: it goes to the pool of the kind it was
     * built as; any other Runnable is only logged, as getThreadPool does.
     *
     * @param runnable 任务
     */
    public static void execute(Runnable runnable) {
        if (runnable instanceof BaseRunnable) {
            execute((BaseRunnable) runnable);
        } else if (runnable instanceof com.mivaro.snmessenger.threadpool.BaseRunnable) {
            execute((com.mivaro.snmessenger.threadpool.BaseRunnable) runnable);
        } else {
            LogX.w(logTag, "execute failed, runnable=" + runnable);
        }
    }

    /**
     * 取消指定任务
     * Tasks built on com.mivaro.snmessenger.threadpool are cancelled in that package's pool.
     *
     * @param runnable 任务
     */
    public static void cancel(com.mivaro.snmessenger.threadpool.BaseRunnable runnable) {
        com.mivaro.snmessenger.threadpool.ThreadPoolManager.cancel(runnable);
    }

    /**
     * 获取业务线程池
     *
     * @return 业务线程池
     */
    private static ThreadPool getBusinessThreadPool() {
        // The null check and creation share the class lock with shutdown, so a pool is never
        // created while another thread is discarding it.
        synchronized (ThreadPoolManager.class) {
            if (businessPool == null) {
                businessPool = new ThreadPool("BusinessThread");
            }
            return businessPool;
        }
    }

    /**
     * 获取传输线程池
     *
     * @return 传输线程池
     */
    private static ThreadPool getTransferThreadPool() {
        synchronized (ThreadPoolManager.class) {
            if (transferPool == null) {
                transferPool = new ThreadPool("TransferThread");
            }
            return transferPool;
        }
    }

    /**
     * 关闭所有线程池
     */
    public static void shutdown() {
        // Each pool is shut down and then forgotten. The next execute creates a fresh pool whose
        // thread numbering restarts at 1, while the old pool finishes its own queue.
        synchronized (ThreadPoolManager.class) {
            if (businessPool != null) {
                businessPool.shutdown();
                businessPool = null;
            }

            if (transferPool != null) {
                transferPool.shutdown();
                transferPool = null;
            }
        }
    }

    /**
     * 立即关闭所有线程池
     */
    public static void shutdownNow() {
        // The same as shutdown, but running tasks are interrupted and queued ones are dropped.
        synchronized (ThreadPoolManager.class) {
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
}
