/*
 * Wraps a fixed five-thread executor whose threads are named from a prefix, and keeps a map from
 * each submitted task to the Runnable actually queued, so that a task can later be pulled out of
 * the queue. Callers submit BaseRunnable tasks through execute. The wrapper skips canceled tasks,
 * runs start and then drops its map entry. All map access goes through the TaskExecutor2 monitor,
 * and once either shutdown method has run, further submissions are silently dropped.
 */
package com.mivaro.facedetectmanager.threadpool;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池类
 *
 */
public class ThreadPool {

    /**
     * 可用的核心数
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 核心线程数
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * 线程池
     */
    public final TaskExecutor2 executor;

    /**
     * 为线程池中的线程命名的线程池工厂。
     *
     */
    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * Counter appended to the prefix, starting at 1, so a pool named "BusinessThread" gets
         * threads BusinessThread1, BusinessThread2 and so on; a null or empty prefix becomes
         * "UnNamedThread".
         */
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = TextUtils.isEmpty(namePrefix) ? "UnNamedThread" : namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, namePrefix + threadNumber.getAndIncrement());
        }

    }

    /**
     * 创建一个线程池
     *
     * @param name
     */
    public ThreadPool(String name) {
        final ThreadFactory threadFactory = new NamedThreadFactory(name);
        final ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) Executors
                .newFixedThreadPool(5, threadFactory);
        executor = new TaskExecutor2(threadPoolExecutor);
    }

    /**
     * 取消对应Runnable
     *
     * @param Runnable
     */
    public void cancel(BaseRunnable Runnable) {
        executor.cancel2(Runnable);
    }

    /**
     * 执行任务
     *
     * @param Runnable
     */
    public void execute(BaseRunnable Runnable) {
        executor.execute3(Runnable);
    }

    /**
     * 关掉当前线程池
     */
    public void shutdown() {
        executor.shutdown2();
    }

    /**
     * 立刻关闭当前线程池（不管方法是否执行完成）
     */
    public void shutdownNow() {
        executor.shutdownNow2();
    }

    /**
     * 线程池
     *
     */
    public static class TaskExecutor2 {

        public final ThreadPoolExecutor executor;
        /**
         * 正在执行的任务
         */
        public final HashMap<BaseRunnable, Runnable> runningTasks = new HashMap<>();

        public boolean isShutdown;

        public TaskExecutor2(ThreadPoolExecutor executor) {
            this.executor = executor;
        }

        /**
         * Removing the wrapper only helps while it is still queued; once it has started, the task
         * keeps running and sees the cancellation only through isCanceled. task.cancel runs even
         * when there is no map entry, so a still-queued wrapper will skip start.
         */
        public synchronized void cancel2(BaseRunnable task) {
            Runnable wrapper = runningTasks.get(task);
            if (wrapper != null) {
                executor.remove(wrapper);
            }
            runningTasks.remove(task);
            task.cancel();
        }

        public synchronized void execute3(Runnable task) {
            // Any task that is not a BaseRunnable fails here with a ClassCastException.
            final BaseRunnable baseTask = (BaseRunnable) task;
            if (isShutdown) {
                return;
            }
            Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!baseTask.isCanceled()) {
                            baseTask.start();
                        }
                    } finally {
                        // This takes the same monitor as execute3, so the removal waits until
                        // execute3 returns; that keeps the put below from adding an entry for a
                        // task that has already finished.
                        synchronized (TaskExecutor2.this) {
                            runningTasks.remove(baseTask);
                        }
                    }
                }
            };
            executor.execute(wrapper);
            // The map is keyed by the task itself, so submitting the same instance twice keeps
            // only the later wrapper.
            runningTasks.put(baseTask, wrapper);
        }

        public synchronized void shutdown2() {
            isShutdown = true;
            runningTasks.clear();
            executor.shutdown();
        }

        public synchronized void shutdownNow2() {
            isShutdown = true;
            runningTasks.clear();
            // Unlike shutdown, which still lets queued wrappers run, shutdownNow discards them and
            // interrupts running threads.
            executor.shutdownNow();
        }

    }

}
