package com.mivaro.maa.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings store (SharedPreferences "maa"); values keep the type of the default.
 */
public final class PrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("maa", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences p = prefs(context);
        if (defaultValue instanceof Boolean) {
            return p.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return p.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return p.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return p.getFloat(key, (Float) defaultValue);
        }
        return p.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    private PrefsUtil() {
    }
}
