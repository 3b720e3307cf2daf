/*
 * Adapts the ACache disk store to the DiskCache interface. Each method forwards to the one ACache
 * obtained in the constructor, keeping the key, value, default and saveTime arguments unchanged.
 * The two getBoolean overloads are the exception and do not touch the store.
 */
package com.mivaro.live.base.tga.data.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONArray;

/**
 * Disk缓存的实现，使用ACache实现
 *
 */
public class DiskCacheImpl implements DiskCache {

    public final ACache cache;


    public DiskCacheImpl(Context context) {
        // The ACache is obtained once here and reused by every later call on this object.
        cache = ACache.get(context);
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public void clearData(String key) {
        cache.remove(key);
    }

    @Override
    public Bitmap getAsBitmap(String key) {
        return cache.getAsBitmap(key);
    }

    @Override
    public <T> T getAsGson(String key, Class<T> type) {
        return cache.getAsGson(key, type);
    }

    @Override
    public Object getAsObject(String key, Object defaultValue) {
        // The default is passed through to ACache, which decides when to return it instead of a
        // stored object.
        return cache.getAsObject(key, defaultValue);
    }

    @Override
    public String getAsString(String key) {
        return cache.getAsString(key);
    }

    @Override
    public void put(String key, Serializable value) {
        cache.put(key, value);
    }

    @Override
    public void putAsGson(String key, Object value) {
        cache.putAsGson(key, value);
    }

    @Override
    public <T> T getAsGson(String key, Type type) {
        return cache.getAsGson(key, type);
    }

    @Override
    public Object getAsObject(String key) {
        return cache.getAsObject(key);
    }

    @Override
    public String getAsString(String key, String defaultValue) {
        return cache.getAsString(key, defaultValue);
    }

    @Override
    public void put(String key, Serializable value, int saveTime) {
        // saveTime is handed to ACache unchanged, so its unit and expiry behaviour are whatever
        // ACache applies.
        cache.put(key, value, saveTime);
    }

    @Override
    public void putAsGson(String key, Object value, int saveTime) {
        cache.putAsGson(key, value, saveTime);
    }

    @Override
    public void put(String key, JSONArray value, int saveTime) {
        cache.put(key, value, saveTime);
    }

    /**
     * Returns false for any key, context or default and never reads the disk store.
     */
    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return false;
    }

    @Override
    public boolean getBoolean(String key) {
        // Also returns false whatever the key, without a lookup.
        return false;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    @Override
    public void put(String key, String value) {
        cache.put(key, value);
    }

    @Override
    public void put(String key, String value, int saveTime) {
        cache.put(key, value, saveTime);
    }
}
