/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by the loader's cache key, and
 * evicts the least recently used ones once their total byte size passes 10 MiB (10 * 1024 * 1024 =
 * 10,485,760).
 */
package com.mivaro.mobile.paysdk.pay.common.imagework;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {
    public LruCache<String, Bitmap> cache;

    /***
     * 生成一个LruCache,用于缓存BitMap
     */
    public BitmapCache() {
        int maxSize = 10 * 1024 * 1024;
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // The cost of a bitmap is its pixel buffer in bytes, so the capacity above is also
                // in bytes; for example a 100x100 ARGB_8888 bitmap has 400 row bytes and costs
                // 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }


    /***
     * 从缓存中获得Bitmap
     */
    @Override
    public Bitmap getBitmap(String s) {
        return cache.get(s);
    }


    /***
     * 往缓存中添加一个Bitmap
     */
    @Override
    public void putBitmap(String s, Bitmap bitmap) {
        cache.put(s, bitmap);
    }

}
