/*
 * Runs background tasks on one shared pool reached through getInstance(). execute() hands
 * runnables to a thread pool that gets its threads from a naming factory. Its hooks log each
 * task's start and end with the task's hash code, and its rejection policy logs instead of
 * throwing. remove() takes a task back out while it still waits in the queue.
 */
package com.mivaro.mobile.epa.kits.toolbox;

import android.os.SystemClock;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进行统一管理线程
 */
public class CustomThreadPoolManager {

    /**
     * 存活时间
     */
    public long keepAliveTime = 1;

    /**
     * 时间单位
     */
    public TimeUnit keepAliveUnit = TimeUnit.MINUTES;

    /**
     * Created lazily by getInstance(). It is volatile so that a thread reading it outside the lock
     * sees a fully built object.
     */
    public static volatile CustomThreadPoolManager instance;

    /**
     * Core and maximum sizes are equal and the queue is unbounded. The pool therefore holds at
     * most ten threads, and extra tasks wait in the queue instead of starting new threads.
     */
    public int corePoolSize = 10;
    public int maximumPoolSize = 10;

    public static CustomThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (CustomThreadPoolManager.class) {
                if (instance == null) {
                    instance = new CustomThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor executor;

    /**
     * Field initializers run before this body, so the sizes and keep-alive values are already set
     * here. The logging classes are inner classes and need this enclosing instance.
     */
    public CustomThreadPoolManager() {
        this.executor = new LoggingThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, keepAliveUnit,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(5, "snf-pool-"), new LoggingAbortPolicy());
    }

    /**
     * Synchronized so that concurrent calls cannot both rebuild a null executor. A null task is
     * ignored. A task the pool rejects is logged by the policy, and this call returns normally.
     */
    public synchronized void execute(Runnable mRunnable) {
        if (this.executor == null) {
            this.executor = new LoggingThreadPoolExecutor(corePoolSize, maximumPoolSize,
                    keepAliveTime, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(5, "snf-pool-"), new LoggingAbortPolicy());
        }
        if (null != mRunnable) {
            executor.execute(mRunnable);
        }

    }

    /**
     * Only a task still waiting in the queue is removed; a task that is already running keeps
     * running.
     */
    public void remove(Runnable mRunnable) {
        if (mRunnable != null && executor != null) {
            executor.remove(mRunnable);
        }
    }

    /**
     * 通过实现ThreadFactory接口，制定线程名称前缀
     */
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each new factory takes the next pool number. For example,
         * the third thread of the first factory is named snf-pool-1-thread-3.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final int priority;

        public NamedThreadFactory(int priority, String prefix) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = prefix + poolNumber.getAndIncrement() +
                    "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the size to the runtime. The per-factory counter keeps
            // thread names unique within one factory.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }

    /**
     * RejectedExecutionHandler的默认实现为AbortPolicy，表示丢弃任务并抛出异常RejectedExecutionException，这里捕获该异常并记录日志
     */
    public class LoggingAbortPolicy extends ThreadPoolExecutor.AbortPolicy {
        /**
         * The parent throws RejectedExecutionException. Catching it means a rejected task is
         * dropped with only an error log. With the unbounded queue, rejections come from an
         * executor that has been shut down.
         */
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            try {
                super.rejectedExecution(r, e);
            } catch (RejectedExecutionException err) {
                LogUtils.e("CTPManager", "rejectedExecution", err);
            }
        }
    }

    /**
     * 对log进行添加，在beforeExecute与afterExecute中记录任务执行情况
     */
    public class LoggingThreadPoolExecutor extends ThreadPoolExecutor {
        public LoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                         long keepAliveTime, TimeUnit unit,
                                         BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                         RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        }

        @Override
        public void afterExecute(Runnable t, Throwable e) {
            // e is non-null when the task itself threw. The hash code and elapsedRealtime let this
            // line be paired with the beforeExecute line for the same task.
            if (t != null) {
                String msg = "hashCode:" +
                        t.hashCode() + " msg:" +
                        (e == null ? "no Throwable" : e.getMessage()) +
                        " afterExecute_time:" +
                        SystemClock.elapsedRealtime();
                LogUtils.i("CTPManager", msg);
            } else {
                LogUtils.i("CTPManager", "afterExecute t is null");
            }
            super.afterExecute(t, e);
        }

        @Override
        public void beforeExecute(Thread t, Runnable r) {
            if (t != null) {
                String tName = t.getName();
                String msg = "hashCode:" +
                        (r == null ? -1 : r.hashCode()) + " name:" +
                        tName + " beforeExecute_time:" +
                        SystemClock.elapsedRealtime();
                LogUtils.i("CTPManager", msg);
            } else {
                LogUtils.i("CTPManager", "beforeExecute t is null");
            }
            super.beforeExecute(t, r);
        }

        @Override
        public void terminated() {
            LogUtils.i("CTPManager", "terminated");
            super.terminated();
        }
    }
}
