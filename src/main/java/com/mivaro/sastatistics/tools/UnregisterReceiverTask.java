/*
 * Unregisters the stored connectivity receiver, if any, and clears the field so the next
 * RegisterReceiverTask creates a fresh one. stopLoopSend runs it through runOnMain.
 */
package com.mivaro.sastatistics.tools;

public final class UnregisterReceiverTask implements Runnable {

    private final StatisticsService2 service;

    public UnregisterReceiverTask(StatisticsService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (null != StatisticsService2.getNetReceiver(service)) {
            StatisticsService2.getContext(service).unregisterReceiver(StatisticsService2.getNetReceiver(service));
            StatisticsService2.setNetReceiver(service, null);
        }
    }
}
