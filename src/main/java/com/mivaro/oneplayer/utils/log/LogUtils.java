package com.mivaro.oneplayer.utils.log;

import android.util.Log;

/**
 * Log output of the player SDK. All lines carry the tag {@link #TAG}; when {@link #isDebug} is
 * off, only warnings and errors are written. Each line is also handed to {@link SdkLogManager}
 * so that it can be uploaded with a feedback report.
 */
public final class LogUtils {
    public static final String TAG = "OnePlayer";
    public static volatile boolean isDebug = true;

    private LogUtils() {
    }

    public static void verbose(String msg) {
        if (isDebug) {
            Log.v(TAG, String.valueOf(msg));
        }
        record("V", msg);
    }

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
        record("D", msg);
    }

    public static void info(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
        record("I", msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag == null ? TAG : tag, String.valueOf(msg));
        }
        record("I", tag + ": " + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
        record("W", msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
        record("E", msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
        record("E", msg + " " + Log.getStackTraceString(tr));
    }

    public static void error(String msg, Exception e) {
        error(msg, (Throwable) e);
    }

    public static void error(String msg, OutOfMemoryError e) {
        error(msg, (Throwable) e);
    }

    private static void record(String level, String msg) {
        SdkLogManager.getInstance().append(level, msg);
    }
}
