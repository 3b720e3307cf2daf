package com.mivaro.statistics.utils;

import java.util.concurrent.ScheduledFuture;

/**
 * The periodic tasks that run while the app is in the foreground.
 */
public final class ScheduledTasks {
    public static ScheduledFuture<?> refreshFuture;
    public static ScheduledFuture<?> checkFuture;
    public static ScheduledFuture<?> cleanupFuture;

    private ScheduledTasks() {
    }
}
