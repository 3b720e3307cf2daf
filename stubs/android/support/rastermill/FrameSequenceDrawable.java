// Stand-in for the platform's frame sequence drawable (android.support.rastermill), which no
// registry serves here. It plays an animated GIF resource through android-gif-drawable; where that
// library's native decoder cannot load, it shows the image's first frame (or the resource's own
// drawable when it is no bitmap).
package android.support.rastermill;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import pl.droidsonroids.gif.GifDrawable;

public class FrameSequenceDrawable extends Drawable implements Animatable, Drawable.Callback {
    private final Drawable mFrames;

    /**
     * @throws Resources.NotFoundException when there is no such resource
     * @throws IllegalArgumentException    when the resource is no image
     */
    public FrameSequenceDrawable(Resources res, int resId) {
        // An unknown id throws Resources.NotFoundException here.
        res.getResourceName(resId);
        Drawable frames;
        try {
            frames = new GifDrawable(res, resId);
        } catch (Exception | LinkageError e) {
            Bitmap first = BitmapFactory.decodeResource(res, resId);
            if (first != null) {
                frames = new BitmapDrawable(res, first);
            } else {
                // Not a bitmap (drawn art): shown as the drawable it is.
                frames = res.getDrawable(resId, null);
                if (frames == null) {
                    throw new IllegalArgumentException("Resource is not an image: " + resId);
                }
            }
        }
        mFrames = frames;
        mFrames.setCallback(this);
    }

    @Override
    public void draw(Canvas canvas) {
        mFrames.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mFrames.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mFrames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFrames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (mFrames instanceof Animatable) {
            ((Animatable) mFrames).start();
        }
    }

    @Override
    public void stop() {
        if (mFrames instanceof Animatable) {
            ((Animatable) mFrames).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return mFrames instanceof Animatable && ((Animatable) mFrames).isRunning();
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
