package com.mivaro.statistics.utils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.executor.SafeRunnable;

/**
 * Periodic send of the data collected since the last send.
 */
public class ModuleRefreshTask extends SafeRunnable {
    @Override
    public void doWork() {
        StatisticsService2.getInstance().sendRemainData();
    }
}
