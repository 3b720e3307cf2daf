package com.mivaro.live.base.tga.data.cache;

/**
 * Key-value settings kept in SharedPreferences.
 */
public interface SPCache {
    boolean getBoolean(String key);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void put(String key, Object value);

    void putApply(String key, Object value);

    void remove(String key);

    boolean getBoolean(String key, boolean defaultValue);
}
