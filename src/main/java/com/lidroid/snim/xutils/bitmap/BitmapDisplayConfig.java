package com.lidroid.snim.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.snim.xutils.bitmap.core.BitmapSize;

/**
 * How one image is shown: its largest size, the drawables while loading and on failure, and
 * whether it is shown at its original size.
 */
public class BitmapDisplayConfig {
    public BitmapSize bitmapMaxSize;
    public Drawable loadingDrawable;
    public Drawable loadFailedDrawable;
    public boolean autoRotation;
    public boolean showOriginal;
    public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    public android.view.animation.Animation animation;

    public android.view.animation.Animation getAnimation() {
        return animation;
    }

    public void setAnimation(android.view.animation.Animation animation) {
        this.animation = animation;
    }

    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize == null ? BitmapSize.ZERO : bitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public boolean isAutoRotation() {
        return autoRotation;
    }

    public void setAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    /** A new config of this class (subclasses return their own type). */
    protected BitmapDisplayConfig newInstance() {
        return new BitmapDisplayConfig();
    }

    public BitmapDisplayConfig cloneNew() {
        BitmapDisplayConfig config = newInstance();
        config.animation = animation;
        config.bitmapMaxSize = bitmapMaxSize;
        config.loadingDrawable = loadingDrawable;
        config.loadFailedDrawable = loadFailedDrawable;
        config.autoRotation = autoRotation;
        config.showOriginal = showOriginal;
        config.bitmapConfig = bitmapConfig;
        return config;
    }

    @Override
    public String toString() {
        return (showOriginal ? "" : getBitmapMaxSize().toString()) + (bitmapConfig == null ? "" : bitmapConfig.name());
    }
}
