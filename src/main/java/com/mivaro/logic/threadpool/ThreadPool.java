/*
 * Wraps a fixed-size executor whose named threads number one more than the processor count. A
 * scheduler maps each submitted BaseRunnable to the wrapper Runnable that was handed to the
 * executor. The wrapper skips the task if it was canceled before it started, runs it through
 * start, and removes its map entry afterward. cancel uses the map to pull a still-queued wrapper
 * out of the executor and then flags the task canceled. After shutdown or shutdownNow, later
 * execute calls do nothing. Every scheduler method synchronizes on the scheduler.
 */
package com.mivaro.logic.threadpool;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 * ============================================================================
 *
 */
public class ThreadPool {
    /** 处理器个数 */
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    /** 线程池大小 */
    public static final int poolSize = processorCount + 1;

    /** 任务调度器 */
    public final TaskScheduler scheduler;

    /**
     * 任务调度器
     *
     */
    public static class TaskScheduler {
        /** 正在执行和等待执行的 BaseRunnable和Runnable的映射表 */
        public final HashMap<BaseRunnable, Runnable> runnableMap = new HashMap<BaseRunnable, Runnable>();

        /** 线程池 */
        public final ThreadPoolExecutor executor;

        /** 标识线程池是否已经关闭 */
        public boolean shutdown;

        public TaskScheduler(ThreadPoolExecutor executor) {
            this.executor = executor;
        }

        public synchronized void execute(Runnable r) {
            // Any Runnable that is not a BaseRunnable throws ClassCastException here;
            // ThreadPool.execute only passes BaseRunnable.
            final BaseRunnable baseRunnable = (BaseRunnable) r;
            // After shutdown, the task is dropped silently: it is neither run nor marked canceled.
            if (shutdown) {
                /** 已调用shutdown，不接受新任务 */
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!baseRunnable.isCanceled()) {
                            baseRunnable.start();
                        }
                    } finally {
                        // Runs in finally, so the entry is removed even if the task throws.
                        // Sharing the scheduler monitor with execute means the removal waits until
                        // the put below has finished.
                        synchronized (TaskScheduler.this) {
                            runnableMap.remove(baseRunnable);
                        }
                    }
                }
            };
            executor.execute(runnable);
            runnableMap.put(baseRunnable, runnable);
        }

        public synchronized void cancel(BaseRunnable r) {
            Runnable runnable = runnableMap.get(r);
            if (runnable != null) {
                // Removal succeeds only while the wrapper is still queued; a running task is not
                // stopped and only sees the flag if it checks isCanceled.
                executor.remove(runnable);
            }
            runnableMap.remove(r);
            r.cancel();
        }

        public synchronized void shutdown() {
            // Queued and running wrappers still finish; their later map removals find no entry and
            // change nothing.
            shutdown = true;
            runnableMap.clear();
            executor.shutdown();
        }

        public synchronized void shutdownNow() {
            // Unlike shutdown, the executor drops queued wrappers and interrupts running threads.
            shutdown = true;
            runnableMap.clear();
            executor.shutdownNow();
        }
    }

    /**
     * 定义线程的名称
     *
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        public final String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            // A null or empty prefix falls back to the default, and threads are numbered from 1,
            // giving names such as "BusinessThread1" and "BusinessThread2".
            if (TextUtils.isEmpty(namePrefix)) {
                this.namePrefix = "UnNamedThread";
            } else {
                this.namePrefix = namePrefix;
            }
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, namePrefix + threadCounter.getAndIncrement());
        }
    }

    public ThreadPool(String threadName) {
        // newFixedThreadPool returns a ThreadPoolExecutor with an unbounded queue, so the cast
        // holds; with 4 processors it runs 5 threads.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize, new NamedThreadFactory(threadName));
        scheduler = new TaskScheduler(executor);
    }

    /**
     * 取消指定任务
     *
     * @param r 任务
     */
    public void cancel(BaseRunnable r) {
        scheduler.cancel(r);
    }

    /**
     * 执行指定任务
     *
     * @param r 任务
     */
    public void execute(BaseRunnable r) {
        scheduler.execute(r);
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        scheduler.shutdown();
    }

    /**
     * 立即停止线程池
     */
    public void shutdownNow() {
        scheduler.shutdownNow();
    }
}
