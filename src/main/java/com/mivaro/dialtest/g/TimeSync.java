/*
 * Holds a clock offset that is kept only when it is at least one minute.
 */
package com.mivaro.dialtest.g;

/**
 * 测拨服务器时间同步类
 */
public class TimeSync {

    private static final long SKEW_THRESHOLD = 60_000;

    public static long offsetMs;

    /**
     * 获取时间同步
     */
    public static long getOffset() {
        return offsetMs;
    }

    /**
     * 设置时间同步
     */
    public static void setOffset(long diff) {
        //不同步1分钟以下的偏差
        if (Math.abs(diff) >= SKEW_THRESHOLD) {
            // E.g. -60000 is stored as is, while 59999 resets the offset to 0.
            TimeSync.offsetMs = diff;
        } else {
            TimeSync.offsetMs = 0;
        }
    }

}
