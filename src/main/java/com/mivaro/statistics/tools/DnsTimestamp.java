package com.mivaro.statistics.tools;

/**
 * The time stamp that DNS records start with.
 */
public final class DnsTimestamp {
    public static String now() {
        return TimeUtils.getCurrentTimestamp();
    }

    private DnsTimestamp() {
    }
}
