/*
 * Creates and registers a connectivity-change receiver bound to the service's task queue. The null
 * check turns repeated runs into no-ops until UnregisterReceiverTask clears the field.
 * startLoopSend runs it through runOnMain.
 */
package com.mivaro.sastatistics.tools;

import android.content.IntentFilter;

public final class RegisterReceiverTask implements Runnable {

    private final StatisticsService2 service;

    public RegisterReceiverTask(StatisticsService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (null == StatisticsService2.getNetReceiver(service)) {
            StatisticsService2.setNetReceiver(service, new NetBroadcastReceiver(StatisticsService2.getTaskQueue(service)));
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            StatisticsService2.getContext(service).registerReceiver(StatisticsService2.getNetReceiver(service), filter);
        }
    }
}
