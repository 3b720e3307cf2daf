/*
 * Queued by scheduleFlushStorage after a config read, and applies the config's realtime-upload
 * setting from the task queue.
 */
package com.mivaro.sastatistics.tools;

public final class FlushStorageTask implements Runnable {

    private final StatisticsService2 service;

    public FlushStorageTask(StatisticsService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        // 为realtime
        StatisticsService2.getConfig(service).applyRealtimeUpload();
    }
}
