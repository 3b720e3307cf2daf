package com.selterel.utils.android;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.LruCache;

import java.util.Map;

/**
 * A memory cache of bitmaps by key (an eighth of the heap) and bitmap scaling. Bitmaps are kept
 * under a type: TYPE_STREAM for the stream's overlays (the default), TYPE_MEMORY for the rest;
 * removeMemoryCacheByType(TYPE_MEMORY) is used when memory runs low and drops everything that is
 * not a stream overlay.
 */
public class BitmapHelper {
    public static final int TYPE_STREAM = 1;
    public static final int TYPE_MEMORY = 2;

    private static BitmapHelper instance;
    private final Map<String, Integer> types = new java.util.concurrent.ConcurrentHashMap<>();
    private final LruCache<String, Bitmap> memoryCache;

    private BitmapHelper() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        memoryCache = new LruCache<String, Bitmap>(Math.max(1024, maxKb / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public static synchronized BitmapHelper getInstance() {
        if (instance == null) {
            instance = new BitmapHelper();
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        addBitmapToMemoryCache(key, bitmap, TYPE_STREAM);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap, int type) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
            types.put(key, type);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public void removeBitmapFromMemCache(String key) {
        if (key != null) {
            memoryCache.remove(key);
            types.remove(key);
        }
    }

    /**
     * Drops every cached bitmap of the type; TYPE_MEMORY also drops bitmaps of unknown type.
     */
    public void removeMemoryCacheByType(int type) {
        for (Map.Entry<String, Bitmap> e : memoryCache.snapshot().entrySet()) {
            Integer t = types.get(e.getKey());
            if ((t != null && t == type) || (t == null && type == TYPE_MEMORY)) {
                removeBitmapFromMemCache(e.getKey());
            }
        }
    }

    /**
     * The bitmap scaled to exactly width x height; the source when it is null or the size is not
     * positive.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(width / (float) source.getWidth(), height / (float) source.getHeight());
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
