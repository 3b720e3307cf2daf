package com.mivaro.oneplayer.utils.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared background pool of the player SDK (network requests, file work). */
public final class ThreadPool {
    private static final ExecutorService EXECUTOR;

    static {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "oneplayer-pool-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    private ThreadPool() {
    }

    public static void add(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
