/*
 * Filters Android log output against a static threshold: each method writes under one fixed tag,
 * folds the caller's tag into the message as "[tag]:msg ", and logs only when logLevel is at or
 * below the call's level. The default WARN lets warnings and errors through; setDebugMode(true)
 * lowers the threshold to VERBOSE, turning on everything including isDebugEnabled, and false
 * raises it to Integer.MAX_VALUE, which silences all output.
 */
package com.mivaro.sastatistics.tools;

import android.util.Log;

public final class StatisticsLogger {
    private static final String TAG = "Statistics_SA";
    public static int logLevel = Log.WARN;

    public static void debug(String tag, String msg) {
        if (isLevelEnabled(Log.DEBUG)) {
            Log.d(TAG, formatMessage(tag, msg));
        }
    }

    public static void info(String tag, String msg) {
        if (isLevelEnabled(Log.INFO)) {
            Log.i(TAG, formatMessage(tag, msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (isLevelEnabled(Log.WARN)) {
            Log.w(TAG, formatMessage(tag, msg));
        }
    }

    public static void error(String tag, String msg) {
        if (isLevelEnabled(Log.ERROR)) {
            Log.e(TAG, formatMessage(tag, msg));
        }
    }

    public static String formatMessage(String tag, String msg) {
        return String.format("[%s]:%s ", tag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (isLevelEnabled(Log.WARN)) {
            Log.w(TAG, formatMessage(tag, msg), throwable);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (isLevelEnabled(Log.ERROR)) {
            Log.e(TAG, formatMessage(tag, msg), throwable);
        }
    }

    public static boolean isDebugEnabled() {
        return isLevelEnabled(Log.VERBOSE);
    }

    /**
     * Android levels rise from VERBOSE (2) to ERROR (6), so with WARN (5) an info call (4) is
     * dropped and an error call (6) is logged.
     */
    public static boolean isLevelEnabled(int level) {
        return logLevel <= level;
    }

    public static void setDebugMode(boolean enable) {
        if (enable) {
            logLevel = Log.VERBOSE;
        } else {
            logLevel = Integer.MAX_VALUE;
        }
    }

}
