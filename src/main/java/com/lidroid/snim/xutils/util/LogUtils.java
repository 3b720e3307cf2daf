package com.lidroid.snim.xutils.util;

import android.util.Log;

/**
 * Log output of the xutils classes under one tag.
 */
public class LogUtils {

    protected LogUtils() {
    }


    public static final String TAG = "xUtils";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
