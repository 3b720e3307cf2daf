package com.lidroid.snim.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;

/**
 * Told on the main thread how loading an image into a container goes.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);

    /** Shows the bitmap: as the image of an ImageView, else as the view's background. */
    public void setBitmap(T container, Bitmap bitmap) {
        if (container instanceof android.widget.ImageView) {
            ((android.widget.ImageView) container).setImageBitmap(bitmap);
        } else if (container != null) {
            container.setBackground(new android.graphics.drawable.BitmapDrawable(container.getResources(), bitmap));
        }
    }

    /** Shows the drawable: as the image of an ImageView, else as the view's background. */
    public void setDrawable(T container, Drawable drawable) {
        if (container instanceof android.widget.ImageView) {
            ((android.widget.ImageView) container).setImageDrawable(drawable);
        } else if (container != null) {
            container.setBackground(drawable);
        }
    }
}
