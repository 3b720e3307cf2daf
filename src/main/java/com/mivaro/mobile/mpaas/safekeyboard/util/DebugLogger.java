package com.mivaro.mobile.mpaas.safekeyboard.util;

import android.util.Log;

import com.mivaro.mobile.mpaas.safekeyboard.SNSafeKeyboard;

/**
 * Log output of the keyboard SDK. The log level set at init decides what is written:
 * 0 writes nothing, 1 errors, 2 adds warnings and info, 3 and above adds debug lines.
 */
public final class DebugLogger {

    private static final String TAG = "SNSafeKeyboard";

    private DebugLogger() {
    }

    public static void log(String tag, String msg) {
        if (SNSafeKeyboard.getLogLevel() >= 3) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (SNSafeKeyboard.getLogLevel() >= 2) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (SNSafeKeyboard.getLogLevel() >= 2) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(Throwable e) {
        if (SNSafeKeyboard.getLogLevel() >= 1) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }
}
