/*
 * Holds one shared-preferences cache, one disk cache and the process-wide memory cache, and hands
 * them out through their interface types. A single shared instance is built by init and read back
 * by instance, which returns null until init has run.
 */
package com.mivaro.live.base.tga.data;

import android.content.Context;

import com.mivaro.live.base.tga.data.cache.DiskCache;
import com.mivaro.live.base.tga.data.cache.DiskCacheImpl;
import com.mivaro.live.base.tga.data.cache.MemoryCache;
import com.mivaro.live.base.tga.data.cache.MemoryCacheImpl;
import com.mivaro.live.base.tga.data.cache.SPCache;
import com.mivaro.live.base.tga.data.cache.SpCacheImpl;

/**
 * Cache 提供厂
 *
 */
public class DataCache {
    public final SpCacheImpl spCache;
    public final DiskCacheImpl diskCache;
    /**
     * Taken from MemoryCacheImpl's static singleton, so every DataCache shares the same LRU store.
     */
    public final MemoryCache memoryCache = MemoryCacheImpl.getInstance();

    public DataCache(Context context) {
        spCache = new SpCacheImpl(context);
        diskCache = new DiskCacheImpl(context);
    }

    public static DataCache sInstance;

    /**
     * Synchronized with a null check, so only the first call's context is used and later calls do
     * nothing.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DataCache(context);
        }
    }

    /**
     * Unlike DataManager.instance, this does not throw before init and simply returns null.
     */
    public static DataCache instance() {
        return sInstance;
    }


    public DiskCache getDiskCache() {
        return diskCache;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public SPCache getSpCache() {
        return spCache;
    }
}
