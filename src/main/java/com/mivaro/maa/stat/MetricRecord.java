package com.mivaro.maa.stat;

/**
 * One monitored request: host, result code and time taken, as a line of the monitor upload.
 */
public class MetricRecord {
    public final String host;
    public final int code;
    public final long costMillis;
    public final long time;

    public MetricRecord(String host, int code, long costMillis) {
        this.host = host;
        this.code = code;
        this.costMillis = costMillis;
        this.time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return time + "|" + host + "|" + code + "|" + costMillis;
    }
}
