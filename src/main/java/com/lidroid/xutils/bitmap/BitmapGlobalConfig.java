package com.lidroid.xutils.bitmap;

/** xUtils 2's shared loader settings (see com.lidroid.snim.xutils.bitmap.BitmapGlobalConfig). */
public class BitmapGlobalConfig extends com.lidroid.snim.xutils.bitmap.BitmapGlobalConfig {

    public BitmapGlobalConfig(String diskCachePath) {
        super(diskCachePath);
    }
}
