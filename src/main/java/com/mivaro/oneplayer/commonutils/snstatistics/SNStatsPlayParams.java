package com.mivaro.oneplayer.commonutils.snstatistics;

import com.mivaro.oneplayer.commonutils.snstatistics.params.StatsPlayParams;

/** Play statistics of one play session, as reported to the statistics service. */
public class SNStatsPlayParams extends StatsPlayParams {
}
