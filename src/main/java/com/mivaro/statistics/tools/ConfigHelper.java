package com.mivaro.statistics.tools;

import com.mivaro.statistics.StatisticsService2;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide switches of the SDK and the report of errors from other runtimes (e.g. Dart).
 */
public class ConfigHelper {

    /**
     * True while the process is being shut down and the queues are written to disk.
     */
    public static volatile boolean killing;

    /**
     * Reports an error from another runtime as custom data of that type.
     */
    public static void report(String type, String errorData) {
        StatisticsService2 service = StatisticsService2.getInstance();
        if (!service.isReadyToCollect()) {
            return;
        }
        service.addCustomData(type, "error", errorData, null, true);
    }
}
