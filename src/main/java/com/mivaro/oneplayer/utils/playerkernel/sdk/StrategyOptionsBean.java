package com.mivaro.oneplayer.utils.playerkernel.sdk;

/** Buffering and reconnect strategy for one data source (times in ms). */
public class StrategyOptionsBean {
    public int reConnectTimes = 3;
    public int bufferingEndCacheTimeMs = 1000;
    public int standardDataCacheTimeMs = 3000;
    public int maxDataCacheTimeMs = 10000;
    public boolean dynamicPlayRate;
    public int iterationTimeMs = 1000;
    public int maxToleranceAsyncDurationMs = 5000;
    public String headerInfo;
}
