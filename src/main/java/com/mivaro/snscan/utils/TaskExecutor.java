package com.mivaro.snscan.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the engine's background work one task at a time.
 */
public class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void executeTask(Runnable task) {
        EXECUTOR.execute(task);
    }
}
