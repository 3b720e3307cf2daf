/*
 * A bitmap load callback that keeps the default display behaviour of DefaultBitmapLoadCallBack. It
 * passes each load event, keyed by uri, on to an optional UiLoadEventCallback. The superclass
 * always handles the event first, so the view is already updated when the UI listener hears of it.
 */
package com.mivaro.snmessenger.downloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.snim.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class LoadBitmapCallback<T extends View> extends DefaultBitmapLoadCallBack<T> {

    /**
     * Null when the no-argument constructor is used, which is why every override checks it before
     * forwarding.
     */
    private UiLoadEventCallback mUiCallback;

    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        // The default display runs first, and only then is completion reported with just the uri;
        // the bitmap is not passed on.
        super.onLoadCompleted(container, uri, bitmap, config, from);
        if (null != mUiCallback) {
            mUiCallback.onLoadBitmapCompleted(uri);
        }
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        super.onLoadFailed(container, uri, drawable);
        if (null != mUiCallback) {
            mUiCallback.onLoadFailed(uri);
        }
    }

    @Override
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
        super.onLoadStarted(container, uri, config);
        if (null != mUiCallback) {
            mUiCallback.onLoadStarted(uri);
        }
    }

    @Override
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
        // total and current are passed through unchanged, so the listener can work out its own
        // fraction, for example 250 of 1000 bytes.
        super.onLoading(container, uri, config, total, current);
        if (null != mUiCallback) {
            mUiCallback.onLoading(uri, total, current);
        }
    }

    @Override
    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
        super.onPreLoad(container, uri, config);
        if (null != mUiCallback) {
            mUiCallback.onPreLoad(uri);
        }
    }

    /**
     * Without a listener, the callback behaves exactly like the default bitmap callback.
     */
    public LoadBitmapCallback() {
    }

    public LoadBitmapCallback(UiLoadEventCallback callback) {
        this.mUiCallback = callback;
    }
}
