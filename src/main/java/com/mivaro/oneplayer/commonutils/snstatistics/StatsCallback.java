package com.mivaro.oneplayer.commonutils.snstatistics;

import java.util.Map;

public interface StatsCallback {
    void onStatisticInfo(Map<String, String> flyStatistics, Map<String, String> detailStatistics, int code);
}
