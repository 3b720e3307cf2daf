package com.selterel.utils.android;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws another one (the current delegate) in its own bounds, so the picture can
 * be swapped (placeholder, then the loaded image) without replacing the drawable in its span.
 */
public class ForwardingDrawable extends Drawable implements Drawable.Callback {
    private Drawable currentDelegate;

    public ForwardingDrawable(Drawable drawable) {
        setCurrentDelegate(drawable);
    }

    public Drawable getCurrentDelegate() {
        return currentDelegate;
    }

    public void setCurrentDelegate(Drawable newDelegate) {
        if (currentDelegate != null) {
            currentDelegate.setCallback(null);
        }
        currentDelegate = newDelegate;
        if (newDelegate != null) {
            newDelegate.setCallback(this);
            newDelegate.setBounds(getBounds());
        }
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (currentDelegate != null) {
            currentDelegate.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (currentDelegate != null) {
            currentDelegate.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (currentDelegate != null) {
            currentDelegate.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (currentDelegate != null) {
            currentDelegate.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return currentDelegate == null ? PixelFormat.TRANSPARENT : currentDelegate.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return currentDelegate == null ? -1 : currentDelegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return currentDelegate == null ? -1 : currentDelegate.getIntrinsicHeight();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
