package com.lidroid.snim.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;

/**
 * Callback of BitmapUtils.displayGif: the loaded file is handed over undecoded (a File, or the
 * bytes) so the callback can build an animated drawable. Returning false counts as a failure.
 */
public abstract class GifLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

    public abstract boolean onLoadGifCompleted(T container, String uri, Object data, BitmapDisplayConfig config, BitmapLoadFrom from);

    /** A bitmap (from the memory cache) is shown as is. */
    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        setBitmap(container, bitmap);
    }
}
