/*
 * The GIF counterpart of LoadBitmapCallback, which forwards each load event after
 * DefaultGifLoadCallBack handles it. Unlike the bitmap version, it has no null checks, so the
 * callback passed to the constructor must be non-null.
 */
package com.mivaro.snmessenger.downloader;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;

public class LoadGifCallback<T extends View> extends DefaultGifLoadCallBack<T> {

    private UiLoadEventCallback mUiCallback;

    public LoadGifCallback(UiLoadEventCallback callback) {
        this.mUiCallback = callback;
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        // The failure drawable is set first, and then the listener is told of the failed uri.
        super.onLoadFailed(container, uri, drawable);
        mUiCallback.onLoadFailed(uri);
    }

    @Override
    public boolean onLoadGifCompleted(T container, String uri, Object data, BitmapDisplayConfig config, BitmapLoadFrom from) {
        boolean result = super.onLoadGifCompleted(container, uri, data, config, from);
        // Completion is reported only when the GIF decoded; on a decode failure this method sends
        // nothing to the listener and just returns false.
        if (result) {
            mUiCallback.onLoadGifCompleted(uri);
        }
        return result;
    }

    @Override
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
        super.onLoadStarted(container, uri, config);
        mUiCallback.onLoadStarted(uri);
    }

    @Override
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
        super.onLoading(container, uri, config, total, current);
        mUiCallback.onLoading(uri, total, current);
    }

    @Override
    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
        super.onPreLoad(container, uri, config);
        mUiCallback.onPreLoad(uri);
    }
}
