package com.mivaro.statistics.utils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.executor.SafeRunnable;

/**
 * Periodic request of the server's sampling settings.
 */
public class ModuleCheckTask extends SafeRunnable {
    @Override
    public void doWork() {
        StatisticsService2.getInstance().samplingTask.run();
    }
}
