package com.zalnera.sdk.base.utils;

import android.util.Log;

/** Log output of the PPTV SDK layer (tag "PPTVSdk"). */
public final class LogUtils {
    public static final String TAG = "PPTVSdk";

    private LogUtils() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
