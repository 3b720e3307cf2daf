package com.mivaro.mobile.epa.kits.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the kits' own preferences file.
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "epa_kits";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context == null ? defaultValue : prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return context != null && prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context == null ? defaultValue : prefs(context).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return context != null && prefs(context).edit().putString(key, value).commit();
    }
}
