package com.selterel.utils.android;

import android.util.Log;

/**
 * Logging of the live SDK under the "PluLog" tag. Debug and warning lines are written only while
 * debug is on; errors always are.
 */
public class PluLog {
    public static final String TAG = "PluLog";
    public static boolean debug = false;

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
