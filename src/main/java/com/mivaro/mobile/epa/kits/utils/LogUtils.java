package com.mivaro.mobile.epa.kits.utils;

import android.util.Log;

/**
 * Logging for the payment kits: android.util.Log under one tag, with the caller's tag where one is
 * given. Debug and verbose lines are written only while debug logging is on.
 */
public class LogUtils {
    private static final String TAG = "EpaKits";
    private static final String PREFIX = "epa_";
    private static final int MAX_TAG_LENGTH = 23;

    /** Whether d() and v() write; i(), w() and e() always do. */
    public static boolean DEBUG = true;

    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        if (name.length() > MAX_TAG_LENGTH - PREFIX.length()) {
            return PREFIX + name.substring(0, MAX_TAG_LENGTH - PREFIX.length() - 1);
        }
        return PREFIX + name;
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /** An exception, under the tag of the class it happened in. */
    public static void e(Class<?> cls, Throwable tr) {
        Log.e(makeLogTag(cls), String.valueOf(tr), tr);
    }

    public static void e(Throwable tr) {
        logException(tr);
    }

    public static void logException(Throwable tr) {
        if (tr != null) {
            Log.e(TAG, tr.toString(), tr);
        }
    }

    /** A JSON text (a request or a reply), indented, written as a debug line; other text as it is. */
    public static void json(String json) {
        if (!DEBUG || json == null) {
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                text = new org.json.JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new org.json.JSONArray(text).toString(2);
            }
        } catch (org.json.JSONException e) {
            // not JSON after all: written as it came
        }
        Log.d(TAG, text);
    }
}
