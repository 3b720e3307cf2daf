package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;

/**
 * xUtils 2's image loader, as the app uses it: the same loader as com.lidroid.snim.xutils (whose
 * callbacks, downloaders and load tasks it accepts), handing out this package's config types.
 */
public class BitmapUtils extends com.lidroid.snim.xutils.BitmapUtils {

    public BitmapUtils(Context context) {
        this(context, context.getCacheDir().getAbsolutePath() + "/xBitmapCache");
    }

    public BitmapUtils(Context context, String diskCachePath) {
        super(context, new BitmapGlobalConfig(diskCachePath));
        this.defaultDisplayConfig = new BitmapDisplayConfig();
    }

    @Override
    public BitmapGlobalConfig getBitmapGlobalConfig() {
        return (BitmapGlobalConfig) globalConfig;
    }

    @Override
    public BitmapDisplayConfig cloneDefaultDisplayConfig() {
        com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig copy = defaultDisplayConfig.cloneNew();
        if (copy instanceof BitmapDisplayConfig) {
            return (BitmapDisplayConfig) copy;
        }
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.bitmapMaxSize = copy.bitmapMaxSize;
        config.loadingDrawable = copy.loadingDrawable;
        config.loadFailedDrawable = copy.loadFailedDrawable;
        config.autoRotation = copy.autoRotation;
        config.showOriginal = copy.showOriginal;
        config.bitmapConfig = copy.bitmapConfig;
        config.animation = copy.animation;
        return config;
    }
}
