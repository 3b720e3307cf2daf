package com.lidroid.xutils.bitmap;

/** xUtils 2's display settings (see com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig). */
public class BitmapDisplayConfig extends com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig {

    @Override
    protected com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig newInstance() {
        return new BitmapDisplayConfig();
    }

    @Override
    public BitmapDisplayConfig cloneNew() {
        return (BitmapDisplayConfig) super.cloneNew();
    }
}
