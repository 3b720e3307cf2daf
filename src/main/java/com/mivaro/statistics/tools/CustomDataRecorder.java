package com.mivaro.statistics.tools;

import android.content.Context;

import com.mivaro.statistics.StatisticsService2;

/**
 * Records data items that the network layer hands over (e.g. DNS results) as custom data.
 */
public final class CustomDataRecorder {

    private static CustomDataRecorder instance;

    public final Context context;

    private CustomDataRecorder(Context context) {
        this.context = context;
    }

    public static synchronized CustomDataRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new CustomDataRecorder(context != null ? context.getApplicationContext() : null);
        }
        return instance;
    }

    /**
     * Adds one item of the type to the custom data queue.
     */
    public void addItem(String type, String value) {
        StatisticsService2 service = StatisticsService2.getInstance();
        if (service.isReadyToCollect()) {
            service.addCustomData(type, type, value, null, false);
        }
    }
}
