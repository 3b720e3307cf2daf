package com.mivaro.oneplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences access for the player SDK; the default file is {@link #DEFAULT_NAME}. */
public final class PreferencesUtils {
    public static final String DEFAULT_NAME = "oneplayer_sdk";

    private PreferencesUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void remove(Context context, String key) {
        getEditor(context).remove(key).apply();
    }

    private static SharedPreferences file(Context context, String name) {
        return context.getSharedPreferences(name == null ? DEFAULT_NAME : name, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String name, String key, String def) {
        try {
            return file(context, name).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static int getPreference(Context context, String name, String key, int def) {
        try {
            return file(context, name).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static long getPreference(Context context, String name, String key, long def) {
        try {
            return file(context, name).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static boolean getPreference(Context context, String name, String key, boolean def) {
        try {
            return file(context, name).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void setPreferences(Context context, String name, String key, String value) {
        file(context, name).edit().putString(key, value).apply();
    }

    public static void setPreferences(Context context, String name, String key, int value) {
        file(context, name).edit().putInt(key, value).apply();
    }

    public static void setPreferences(Context context, String name, String key, long value) {
        file(context, name).edit().putLong(key, value).apply();
    }

    public static void setPreferences(Context context, String name, String key, boolean value) {
        file(context, name).edit().putBoolean(key, value).apply();
    }
}
