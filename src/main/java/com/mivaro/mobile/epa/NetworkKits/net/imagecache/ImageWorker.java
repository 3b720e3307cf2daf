package com.mivaro.mobile.epa.NetworkKits.net.imagecache;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image loader over a cache that can be set later: until then images are loaded
 * without one.
 */
public class ImageWorker extends ImageLoader {

    /** Hands each call on to the worker's current cache. */
    private static class SwitchableCache implements ImageCache {
        ImageLruCache cache;

        @Override
        public Bitmap getBitmap(String url) {
            return cache == null ? null : cache.getBitmap(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            if (cache != null) {
                cache.putBitmap(url, bitmap);
            }
        }
    }

    private final SwitchableCache switchableCache;

    public ImageWorker(RequestQueue queue) {
        this(queue, new SwitchableCache());
    }

    private ImageWorker(RequestQueue queue, SwitchableCache cache) {
        super(queue, cache);
        this.switchableCache = cache;
    }

    public void setImageCache(ImageLruCache imageCache) {
        switchableCache.cache = imageCache;
    }

    public ImageLruCache getImageCache() {
        return switchableCache.cache;
    }
}
