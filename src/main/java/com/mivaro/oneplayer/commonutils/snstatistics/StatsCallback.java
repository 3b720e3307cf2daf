package com.mivaro.oneplayer.commonutils.snstatistics;

import java.util.Map;

/** Receives the statistics reports (base and detail key/values, report code). */
public interface StatsCallback {
    void onStatisticInfo(Map<String, String> flyStatistics, Map<String, String> detailStatistics, int code);
}
