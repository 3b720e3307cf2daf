/*
 * Shares process-wide executors through static fields: a general thread pool, a two-thread
 * scheduler and a main-looper Handler. Each is created lazily by a synchronized ensure method that
 * every submit method calls first, so callers need no setup. The release methods shut a pool down
 * and null its field, so the next submit builds a fresh pool.
 */
package com.mivaro.facedetect.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 */
public class TaskExecutor {

    //线程池的保活时间
    private static final int KEEP_ALIVE = 1;
    //最大的定时任务数
    private static final int MAX_SCHEDULED_POOL_SIZE = 2;
    //CPU数量
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //核心线程数量
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    //线程池的总容量
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Null until the matching ensure method runs, and set back to null by the release methods.
     */
    private static ExecutorService sExecutorService = null;
    private static ScheduledThreadPoolExecutor sScheduledThreadPoolExecutor = null;
    private static Handler sMainHandler = null;

    /**
     * Binds to the main looper whatever thread calls first, so work posted here runs on the UI
     * thread.
     */
    private static synchronized void ensureMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void ensureScheduledThreadPoolExecutor() {
        if (sScheduledThreadPoolExecutor == null) {
            // With an unbounded delay queue, AbortPolicy only acts after shutdown, where schedule
            // throws RejectedExecutionException.
            sScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(MAX_SCHEDULED_POOL_SIZE, new ThreadPoolExecutor.AbortPolicy());
        }
    }

    private static synchronized void ensureThreadPoolExecutor() {
        if (sExecutorService == null) {
            // The deque is unbounded, so the pool never starts threads beyond CORE_POOL_SIZE, e.g.
            // 5 on 4 CPUs although MAX_POOL_SIZE is 9; DiscardOldestPolicy only acts once the pool
            // is shut down, where it drops the task silently.
            sExecutorService = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAX_POOL_SIZE, KEEP_ALIVE,
                    TimeUnit.MINUTES, new LinkedBlockingDeque<>(),
                    new DefaultThreadPoolFactory(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }

    }

    /**
     * 提交一个线程给线程池，线程池利用空闲线程执行该Runnable。
     * 子线程中执行。
     */
    public static void executeTask(Runnable runnable) {
        ensureThreadPoolExecutor();
        // The Future from submit is dropped, so an exception thrown by the task is held inside it
        // and never reported.
        sExecutorService.submit(runnable);
    }

    /**
     * 提交一个线程给线程池，线程池利用空闲线程执行该Runnable，并可以带着返回值。
     * 子线程中执行。
     */
    public static <T> Future<?> executeTaskWithResult(Callable<T> callable) {
        ensureThreadPoolExecutor();
        return sExecutorService.submit(callable);
    }

    /**
     * 提交一个延时任务给定时任务线程池， 线程池会在指定的时间后，执行该Runnable
     *
     * @param delay    延时时长，单位毫秒
     * @param runnable 延时任务
     */
    public static ScheduledFuture<?> scheduledTask(long delay, Runnable runnable) {
        ensureScheduledThreadPoolExecutor();
        // A zero or negative delay runs the task as soon as a scheduler thread is free.
        return sScheduledThreadPoolExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 提交一个循环任务给定时任务线程池， 线程池会在指定的时间后，循环执行该Runnable
     *
     * @param initialDelay 延时时长，单位毫秒
     * @param period       重复间隔，单位毫秒
     * @param runnable     定时任务
     */
    public static void scheduleAtFixedRate(Runnable runnable, long initialDelay, long period) {
        ensureScheduledThreadPoolExecutor();
        // The returned future is dropped, so this task stops only when the scheduler itself is
        // released, or silently after any run throws.
        sScheduledThreadPoolExecutor.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * 提交一个Runnable到主线程。
     * 主线程执行。
     */
    public static void runTaskOnUiThread(Runnable runnable) {
        ensureMainHandler();
        // Runs on the main thread after work already queued there, in posting order.
        sMainHandler.post(runnable);
    }

    /**
     * 延迟任务
     *
     * @param delayMillis  延迟时间
     * @param runnable     任务
     */
    public static void scheduledTaskOnUiThread(long delayMillis, Runnable runnable) {
        ensureMainHandler();
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 移除定时任务，并释放定时任务线程池资源。
     */
    public static void removeScheduledTask(Runnable runnable) {
        // Copies the field to a local so the null check and both calls act on the same executor
        // even if another thread resets the field.
        ScheduledThreadPoolExecutor scheduledExecutor = sScheduledThreadPoolExecutor;
        if (scheduledExecutor != null) {
            scheduledExecutor.remove(runnable);
            // Under the executor's default policy, shutdown cancels every pending periodic task
            // while already scheduled one-shot tasks still fire.
            scheduledExecutor.shutdown();
            // Nulling the field lets the next scheduling call create a new executor.
            sScheduledThreadPoolExecutor = null;
        }
    }

    /**
     * 释放线程线程池资源。
     */
    public static void shutdown() {
        ExecutorService executorService = sExecutorService;
        if (executorService != null) {
            // Lets queued and running tasks finish without waiting for them.
            executorService.shutdown();
            sExecutorService = null;
        }

    }

    /**
     * 释放定时任务线程池资源。
     */
    public static void shutdownNow() {
        ScheduledThreadPoolExecutor scheduledExecutor = sScheduledThreadPoolExecutor;
        if (scheduledExecutor != null) {
            // Interrupts running tasks and drops every queued delayed or periodic task.
            scheduledExecutor.shutdownNow();
            sScheduledThreadPoolExecutor = null;
        }
    }

    public static class DefaultThreadPoolFactory implements ThreadFactory {

        /**
         * Static, so each new factory gets the next pool number: the first is pool-id-1, the
         * second pool-id-2.
         */
        private static final AtomicInteger THREAD_POOL_NUM = new AtomicInteger(1);
        private final AtomicInteger threadNum = new AtomicInteger(1);
        /**
         * Advances in step with threadNum, so both always hold the same value.
         */
        private final AtomicInteger totalThreadNum = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        public DefaultThreadPoolFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's group when one is installed, otherwise the constructing
            // thread's group.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-id-" +
                    THREAD_POOL_NUM.getAndIncrement() +
                    "";
        }


        @Override
        public Thread newThread(Runnable r) {
            // e.g. the third thread of the first factory is named "pool-id-1 thread-id-3
            // total-thread-num-3".
            Thread t = new Thread(group, r,
                    namePrefix +
                    " thread-id-" + threadNum.getAndIncrement() +
                    " total-thread-num-" + totalThreadNum.getAndIncrement());

            t.setPriority(Thread.NORM_PRIORITY);
            // A new thread inherits daemon status from its creator, so this forces non-daemon
            // threads, which keep the JVM alive until the pool shuts down.
            if (t.isDaemon())
                t.setDaemon(false);
            return t;
        }
    }
}
