package com.lidroid.snim.xutils.bitmap.core;

import android.graphics.Bitmap;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.BitmapGlobalConfig;

/**
 * The memory cache of one BitmapGlobalConfig. A bitmap is stored under its uri plus the display
 * config's key (size and pixel format), so one image shown at two sizes is two entries.
 */
public class BitmapCache {
    private final BitmapGlobalConfig globalConfig;

    public BitmapCache(BitmapGlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public static String keyOf(String uri, BitmapDisplayConfig config) {
        return uri + (config == null ? "" : config.toString());
    }

    public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
        if (uri == null) {
            return null;
        }
        return globalConfig.getMemoryCache().get(keyOf(uri, config));
    }

    public Bitmap addBitmapToMemoryCache(String uri, BitmapDisplayConfig config, Bitmap bitmap) {
        if (uri != null && bitmap != null) {
            globalConfig.getMemoryCache().put(keyOf(uri, config), bitmap);
        }
        return bitmap;
    }

    public void clearMemoryCache() {
        globalConfig.getMemoryCache().evictAll();
    }
}
