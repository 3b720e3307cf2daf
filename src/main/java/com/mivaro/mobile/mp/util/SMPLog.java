package com.mivaro.mobile.mp.util;

import android.util.Log;

/**
 * Log output of the mini-program host; silent unless logEnabled is set.
 */
public class SMPLog {

    private static final String TAG = "SMP";

    public static boolean logEnabled = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable e) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
