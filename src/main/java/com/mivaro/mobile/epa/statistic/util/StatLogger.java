/*
 * Routes Android logging through one process-wide static switch; both log methods do nothing until
 * setEnabled(true) has been called.
 */
package com.mivaro.mobile.epa.statistic.util;

import android.util.Log;

public class StatLogger {

    /**
     * Shared by every caller in the process and false by default, so nothing is logged until it is
     * enabled.
     */
    public static boolean enabled = false;

    public static String TAG = "EpaStatistic";

    public static void setEnabled(boolean enabled) {
        StatLogger.enabled = enabled;
    }


    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logError(Throwable throwable) {
        if (enabled) {
            // Tag and message are empty, so the throwable's stack trace carries all of the output.
            Log.e("", "", throwable);
        }
    }
}
