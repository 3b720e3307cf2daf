package com.mivaro.mobile.mp.util;

import android.os.SystemClock;

/**
 * Timing log of the mini-program host: marks when the host started and logs how long later steps
 * took from there.
 */
public class TestLog {
    private static long startTime;

    public static void appStart() {
        startTime = SystemClock.elapsedRealtime();
        SMPLog.i("SMP start");
    }

    /** Logs the step with the milliseconds since appStart. */
    public static void step(String name) {
        SMPLog.i(name + " +" + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    public static long getStartTime() {
        return startTime;
    }
}
