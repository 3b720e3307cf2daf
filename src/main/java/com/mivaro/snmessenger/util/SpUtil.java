package com.mivaro.snmessenger.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.snmessenger.SnApp;

/**
 * <p>SharedPreferences数据存取工具类</p>
 *
 */
public final class SpUtil {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private SpUtil() {
    }

    /**
     * 取出SP中的一个String对象
     * @param name SP文件名
     * @param key  键
     * @param defaultValue 默认值
     * @return 键所对应的值
     */
    public static String getDataFromSP(String name, String key,
        String defaultValue) {
        SharedPreferences settings =
            SnApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * 取出SP中的一个boolean值
     * @param name SP文件名
     * @param key  键
     * @param defaultValue 默认值
     * @return 键所对应的值
     */
    public static boolean getDataFromSP(String name, String key,
        boolean defaultValue) {
        SharedPreferences settings =
            SnApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        // If this key was stored as a String by the other overload, getBoolean throws
        // ClassCastException rather than returning the default.
        return settings.getBoolean(key, defaultValue);
    }
    /**
     * 
     * <p>移除SP中的一个对象</p>
     * @param name SP文件名
     * @param key  键
     * @return 移除结果
     */
    public static boolean removeDataFromSP(String name, String key) {
        SharedPreferences settings =
            SnApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        boolean result = false;
        // True is returned only when the key existed, so removing an absent key reports false and
        // leaves the file untouched.
        if (settings.contains(key)) {
            editor.remove(key);
            // apply() updates memory at once and writes to disk later, so the result does not
            // confirm the write reached disk.
            editor.apply();
            result = true;
        }
        return result;
    }

    /**
     * <p>放入最新数据到SP中去</p>
     * @param name  SP文件名
     * @param key   键
     * @param newValue   键所对应的值
     */
    public static void putDataToSP(String name, String key, String newValue) {
        SharedPreferences settings =
            SnApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A null newValue makes this behave like remove(key).
        editor.putString(key, newValue);
        editor.apply();
    }

    /**
     * <p>放入最新数据到SP中去</p>
     * @param name  SP文件名
     * @param key   键
     * @param newValue   键所对应的值
     */
    public static void putDataToSP(String name, String key, boolean newValue) {
        SharedPreferences settings =
            SnApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, newValue);
        editor.apply();
    }
}
