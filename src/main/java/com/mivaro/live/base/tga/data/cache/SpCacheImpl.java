/*
 * Adapts SPStorageUtil to the SPCache interface. Every call forwards to the single storage object
 * obtained in the constructor, passing key and default unchanged.
 */
package com.mivaro.live.base.tga.data.cache;

import android.content.Context;

/**
 * SharePreference缓存的实现，使用SPStorageUtil
 *
 */
public class SpCacheImpl implements SPCache {

    public final SPStorageUtil storage;


    public SpCacheImpl(Context context) {
        storage = SPStorageUtil.get(context);
    }


    @Override
    public boolean getBoolean(String key) {
        // No default is passed here, so the value for a missing key is whatever
        // SPStorageUtil.getAsBoolean returns.
        return storage.getAsBoolean(key);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return storage.getAsFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return storage.getAsInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return storage.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return storage.getAsString(key, defaultValue);
    }

    @Override
    public void put(String key, Object value) {
        // Forwards to storage.putApply exactly like putApply below, so put and putApply behave the
        // same.
        storage.putApply(key, value);
    }

    @Override
    public void putApply(String key, Object value) {
        storage.putApply(key, value);
    }

    @Override
    public void remove(String key) {
        // Removal goes straight to the storage, and any change of reads afterwards depends on
        // SPStorageUtil.
        storage.remove(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return storage.getAsBoolean(key, defaultValue);
    }

}
