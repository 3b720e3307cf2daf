/*
 * A GIF load callback that turns the loaded data, either a File or a byte array, into a
 * GifDrawable. It sets that drawable on the container and plays the animation from the display
 * config, if there is one. A failed load shows the drawable that the loader supplies.
 */
package com.mivaro.snmessenger.downloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.snim.xutils.bitmap.callback.GifLoadCallBack;
import com.mivaro.imengine.util.LogX;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import pl.droidsonroids.gif.GifDrawable;

public class DefaultGifLoadCallBack<T extends View> extends GifLoadCallBack<T> {
    private static final String TAG = "DefaultGifLoadCallBack";

    /**
     * Clones the animation by reflection so each container runs its own instance; if anything in
     * that fails, the shared instance is started instead.
     */
    private void animationDisplay(T container, Animation animation) {
        try {
            Method method = Animation.class.getDeclaredMethod("clone");
            method.setAccessible(true);
            Animation animate = (Animation) method.invoke(animation);
            container.startAnimation(animate);
        } catch (Throwable e) {
            container.startAnimation(animation);
        }
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        setDrawable(container, drawable);
    }

    @Override
    public boolean onLoadGifCompleted(T container, String uri, Object data, BitmapDisplayConfig config, BitmapLoadFrom from) {
        GifDrawable gifDrawable;
        try {
            // Any data that is not a File is treated as a byte array.
            if (data instanceof File) {
                gifDrawable = new GifDrawable((File) data);
            } else {
                gifDrawable = new GifDrawable((byte[]) data);
            }
        } catch (IOException e) {
            LogX.e(TAG, e);
            return false;
        }
        setDrawable(container, gifDrawable);
        Animation animation = config.getAnimation();
        if (null != animation) {
            animationDisplay(container, animation);
        }
        // True marks a successful decode, and LoadGifCallback reports completion only on this
        // value.
        return true;
    }
}
