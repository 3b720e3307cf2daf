/*
 * When run, it passes the stored queue name to LogFileManager.appendLog.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.log.LogFileManager;

public final class SendQueueTask extends SafeRunnable {
    public final StatisticsService2 service;
    public final String queueName;

    public SendQueueTask(StatisticsService2 service, String queueName) {
        this.service = service;
        this.queueName = queueName;
    }

    @Override
    public final void doWork() {
        LogFileManager.appendLog(queueName);
    }
}
