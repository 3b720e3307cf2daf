/*
 * Reads and writes int, boolean, String and long values in one private SharedPreferences file with
 * a fixed name, so every caller shares the same store. Each put opens a new editor and calls
 * commit, which writes to disk before returning and so blocks the calling thread. Each get returns
 * the given default when the key is absent.
 */
package com.mivaro.mobile.epa.report.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPUtils {
    public static SharedPreferences getSNAgentSP(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("__SNREPORT_config", Context.MODE_PRIVATE);
    }
    public static Editor getEditor(Context context) {
        return getSNAgentSP(context).edit();
    }

    public static void putInt(Context context, String key, int value) {
        Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Reading a key stored under another type, such as putString followed by getInt, throws
        // ClassCastException from SharedPreferences.
        return getSNAgentSP(context).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSNAgentSP(context).getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        Editor editor = getEditor(context);
        // Putting a null value is equivalent to removing the key, so a later getString returns the
        // default.
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSNAgentSP(context).getString(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSNAgentSP(context).getLong(key, defaultValue);
    }
}
