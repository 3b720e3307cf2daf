package com.mivaro.live.base.tga.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The live SDK's settings file ("live_sdk_sp"). Static helpers take a Context each time; get()
 * returns an instance bound to one Context. save* writes synchronously (commit), save*Apply and
 * putApply in the background (apply).
 */
public class SPStorageUtil {
    public static final String FILE_NAME = "live_sdk_sp";

    private final SharedPreferences sp;

    private SPStorageUtil(Context context) {
        sp = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPStorageUtil get(Context context) {
        return new SPStorageUtil(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void saveIntApply(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void saveStringApply(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public boolean getAsBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getAsBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public float getAsFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public int getAsInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getAsString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void put(String key, Object value) {
        write(sp.edit(), key, value).commit();
    }

    public void putApply(String key, Object value) {
        write(sp.edit(), key, value).apply();
    }

    @SuppressWarnings("unchecked")
    private static SharedPreferences.Editor write(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor;
    }
}
