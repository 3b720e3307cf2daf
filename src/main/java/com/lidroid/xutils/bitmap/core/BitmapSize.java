package com.lidroid.xutils.bitmap.core;

/** xUtils 2's width and height pair (see com.lidroid.snim.xutils.bitmap.core.BitmapSize). */
public class BitmapSize extends com.lidroid.snim.xutils.bitmap.core.BitmapSize {

    public BitmapSize(int width, int height) {
        super(width, height);
    }
}
