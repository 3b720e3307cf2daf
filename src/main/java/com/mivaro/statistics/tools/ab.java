package com.mivaro.statistics.tools;

/**
 * The time stamp that DNS records start with.
 */
public final class ab {
    public static String a() {
        return TimeUtils.getCurrentTimestamp();
    }

    private ab() {
    }
}
