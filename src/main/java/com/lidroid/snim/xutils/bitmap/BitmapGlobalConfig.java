package com.lidroid.snim.xutils.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings shared by the loads of one BitmapUtils: the disk cache folder, the memory cache, the
 * expiry and timeouts of downloads and the loading threads.
 */
public class BitmapGlobalConfig {
    public final String diskCachePath;
    public int memoryCacheSize = 4 * 1024 * 1024;
    public long defaultCacheExpiry = 30L * 24 * 60 * 60 * 1000;
    public int defaultConnectTimeout = 15 * 1000;
    public int defaultReadTimeout = 60 * 1000;
    public LruCache<String, Bitmap> memoryCache;
    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    public BitmapGlobalConfig(String diskCachePath) {
        this.diskCachePath = diskCachePath;
        this.memoryCache = newMemoryCache(memoryCacheSize);
    }

    private static LruCache<String, Bitmap> newMemoryCache(int size) {
        return new LruCache<String, Bitmap>(Math.max(1, size)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public String getDiskCachePath() {
        return diskCachePath;
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public synchronized void setMemoryCacheSize(int memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
        this.memoryCache = newMemoryCache(memoryCacheSize);
    }

    public synchronized LruCache<String, Bitmap> getMemoryCache() {
        return memoryCache;
    }

    public long getDefaultCacheExpiry() {
        return defaultCacheExpiry;
    }

    public void setDefaultCacheExpiry(long defaultCacheExpiry) {
        this.defaultCacheExpiry = defaultCacheExpiry;
    }

    public int getDefaultConnectTimeout() {
        return defaultConnectTimeout;
    }

    public void setDefaultConnectTimeout(int defaultConnectTimeout) {
        this.defaultConnectTimeout = defaultConnectTimeout;
    }

    public int getDefaultReadTimeout() {
        return defaultReadTimeout;
    }

    public void setDefaultReadTimeout(int defaultReadTimeout) {
        this.defaultReadTimeout = defaultReadTimeout;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    private com.lidroid.snim.xutils.bitmap.core.BitmapCache bitmapCache;

    /** The memory cache of this config, read by key as BitmapUtils stores it. */
    public synchronized com.lidroid.snim.xutils.bitmap.core.BitmapCache getBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new com.lidroid.snim.xutils.bitmap.core.BitmapCache(this);
        }
        return bitmapCache;
    }
}
