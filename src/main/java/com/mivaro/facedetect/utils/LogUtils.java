/*
 * Wraps android.util.Log so all output can be silenced through one flag; the one-argument forms
 * log under a shared tag that setTag can replace.
 */
package com.mivaro.facedetect.utils;

import android.util.Log;

/**
 * Description : 日志辅助类
 */

public class LogUtils {

    /**
     * Starts true; closeLog only sets it false and nothing in this class sets it back to true.
     */
    private static boolean openLog = true;
    /**
     * Read at each one-argument call, so a setTag call affects only later log calls.
     */
    private static String TAG = "FaceSdkEngine";

    public static void closeLog() {
        openLog = false;
    }

    public static void d(String tag, String msg) {
        if (openLog) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (openLog) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (openLog) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void setTag(String tag) {
        TAG = tag;
    }

    public static void v(String tag, String msg) {
        if (openLog) {
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (openLog) {
            Log.w(tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

}
