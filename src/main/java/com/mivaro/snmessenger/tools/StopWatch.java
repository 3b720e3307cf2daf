/*
 * Reports wall-clock time that advances with the monotonic elapsed-realtime counter since the last
 * reset, so later system clock changes do not move it.
 */
package com.mivaro.snmessenger.tools;

import android.os.SystemClock;

public class StopWatch {
    private static long gCurrentTimeMillis;
    private static long gCpuTime;

    static {
        // 初始化
        resetCurrentTimeMillis(System.currentTimeMillis());
    }

    public static long currentTimeMillis() {
        // For example, after a reset to 1000 at elapsedRealtime 500, a call at 800 returns 1300.
        return gCurrentTimeMillis + (SystemClock.elapsedRealtime() - gCpuTime);
    }

    static public int resetCurrentTimeMillis(long t) {
        gCpuTime = SystemClock.elapsedRealtime();
        gCurrentTimeMillis = t;

        return 1;
    }
}
