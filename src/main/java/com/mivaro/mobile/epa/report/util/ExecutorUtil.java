package com.mivaro.mobile.epa.report.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The report module's background work: one thread, so records are saved and uploaded in order.
 */
public class ExecutorUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
