/*
 * Runs BaseRunnable tasks on a fixed pool of named threads. Each task is wrapped, so a task
 * canceled while still queued is skipped when a worker reaches it. A map from task to wrapper lets
 * cancel() take a still-queued wrapper out of the executor queue. Each wrapper removes its own map
 * entry when it finishes. After shutdown() or shutdownNow(), execute() drops new work without any
 * signal.
 */
package com.mivaro.snmessenger.threadpool;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    private static final boolean DEBUG = false;
    private static final String TAG = ThreadPool.class.getSimpleName();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 5 threads; newFixedThreadPool keeps them all alive and queues
     * further tasks in an unbounded queue.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private final ParallelExecutor mSerialExecutor;

    public ThreadPool(String threadPoolNamePrefix) {

        ThreadFactory factory = new MyThreadFactory(threadPoolNamePrefix);
        // The cast holds because newFixedThreadPool returns a ThreadPoolExecutor, and remove() in
        // cancel needs that type.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(CORE_POOL_SIZE, factory);
        mSerialExecutor = new ParallelExecutor(executor);
    }

    public void execute(BaseRunnable runnable) {
        mSerialExecutor.execute(runnable);
    }

    public void cancel(BaseRunnable runnable) {
        mSerialExecutor.cancel(runnable);
    }

    public void shutdown() {
        mSerialExecutor.shutdown();
    }

    public void shutdownNow() {
        mSerialExecutor.shutdownNow();
    }

    private static class MyThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);
        private final String mThreadNamePrefix;

        private MyThreadFactory(String threadNamePrefix) {
            // A null or empty prefix gets the fallback name; threads are numbered from 1, so
            // prefix "X" yields X1, X2 and so on.
            mThreadNamePrefix = TextUtils.isEmpty(threadNamePrefix) ? "UnNamedThread" : threadNamePrefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, mThreadNamePrefix + mCount.getAndIncrement());
        }
    }

    private static class ParallelExecutor {
        private final ThreadPoolExecutor mExecutor;
        /**
         * Maps each submitted task to its wrapper; read and written only while holding this
         * executor's monitor.
         */
        private final HashMap<BaseRunnable, Runnable> mTasks = new HashMap<>();
        private boolean mHasShutdown;

        public ParallelExecutor(ThreadPoolExecutor executor) {
            mExecutor = executor;
        }

        public synchronized void execute(final Runnable work) {
            // Any Runnable that is not a BaseRunnable fails this cast with ClassCastException.
            final BaseRunnable runnable = (BaseRunnable) work;
            if (mHasShutdown) {
                return;
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked on the worker thread, so a cancel that comes after queuing but
                        // before pickup skips start() entirely.
                        if (!runnable.isCanceled()) {
                            runnable.start();
                        }
                    } finally {
                        synchronized (ParallelExecutor.this) {
                            mTasks.remove(runnable);
                        }
                    }
                }
            };

            mExecutor.execute(task);

            // Added after submission; the wrapper's removal needs the same monitor, so even a
            // worker that starts at once cannot remove the entry before this put.
            mTasks.put(runnable, task);
        }

        public synchronized void cancel(BaseRunnable runnable) {

            Runnable task = mTasks.get(runnable);
            if (task != null) {
                // remove() succeeds only while the wrapper is still queued; a running task is not
                // interrupted.
                mExecutor.remove(task);
            }

            mTasks.remove(runnable);
            // Runs even when no wrapper was found, so the task is marked canceled and released if
            // it is not running.
            runnable.cancel();
        }

        public synchronized void shutdown() {
            mHasShutdown = true;
            // With the map cleared, a later cancel() cannot pull queued wrappers, but still marks
            // the task canceled; wrappers left queued then skip it.
            mTasks.clear();
            mExecutor.shutdown();
        }

        public synchronized void shutdownNow() {
            mHasShutdown = true;
            mTasks.clear();
            // Interrupts workers and discards queued wrappers without running them.
            mExecutor.shutdownNow();
        }
    }

}
