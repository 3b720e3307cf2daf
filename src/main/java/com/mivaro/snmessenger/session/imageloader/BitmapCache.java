/*
 * Keeps a process-wide LRU cache of decoded bitmaps keyed by string, capped at 15% of the app's
 * memory class. getInstance lazily builds the single instance, whose constructor reads the memory
 * class from ActivityManager through the application context. sizeOf reports each bitmap's byte
 * size, so the cap is measured in bytes; for a 128 MB memory class it is 128 * 1048576 * 0.15,
 * about 20 MB. ImageLoaderTask reads and fills it by URI string.
 */
package com.mivaro.snmessenger.session.imageloader;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.collection.LruCache;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

/**
 * 
 * <pre>
 * 描述：Bitmap cache
 * </pre>
 */
public class BitmapCache
{
    private static final String TAG = "BitmapCache";

    private static final float CACHE_PERCENT_IN_TOTAL_MEMORY = 0.15f;// 图片缓存内存限制为应用内存级别的15%

    private static final long MB_IN_BYTES = 1024 * 1024;

    private static BitmapCache sSingleton = null;

    private LruCache<String, Bitmap> mMemoryCache;

    private BitmapCache()
    {
        ActivityManager activityManager = (ActivityManager) SnApp.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        int memClass = activityManager.getMemoryClass();
        int maxCacheSizeInBytes = (int) ((MB_IN_BYTES * (long) memClass * CACHE_PERCENT_IN_TOTAL_MEMORY));
        LogX.d(TAG, "BitmapCache() -- The maximum memory cache size is set to " + maxCacheSizeInBytes + " bytes.");

        mMemoryCache = new LruCache<String, Bitmap>(maxCacheSizeInBytes) {
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                // Both branches give the bitmap's byte size; getByteCount needs a newer API level,
                // so older systems use bytes per row times height.
                if (Build.VERSION.SDK_INT > 11)
                {
                    return value.getByteCount();
                }
                else
                {
                    return value.getRowBytes() * value.getHeight();
                }
            }
        };
    }

    /**
     * Synchronized so concurrent first calls cannot create two caches.
     */
    public static synchronized BitmapCache getInstance()
    {
        if (sSingleton == null)
        {
            sSingleton = new BitmapCache();
        }
        return sSingleton;
    }

    /**
     * 把bitmap放到memory cache中
     * 
     * @param key Unique identifier for the image.
     * @param newMemBitmap The bitmap to store.
     */
    public void putBitmapToMemoryCache(final String key, Bitmap newMemBitmap)
    {
        // Keeps an existing entry for the key instead of replacing it; the lookup also marks that
        // entry as recently used.
        if (mMemoryCache.get(key) == null)
        {
            mMemoryCache.put(key, newMemBitmap);
        }
    }

    /**
     * 从memory cache中移除
     * 
     * @param key
     */
    public void removeBitmapFromMemoryCache(final String key)
    {
        mMemoryCache.remove(key);
    }

    /**
     * 从memory cache中获取bitmap
     * 
     * @param key Unique identifier for which item to get.
     * @return The bitmap if found in cache, null otherwise.
     */
    public Bitmap getBitmapFromMemoryCache(final String key)
    {
        return mMemoryCache.get(key);
    }

    public void clearMemoryCache()
    {
        // A target size of -1 is below any real total, so every entry is evicted.
        mMemoryCache.trimToSize(-1);
    }

}
