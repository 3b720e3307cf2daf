package com.mivaro.snmessenger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown in a circle, for portraits and room and app icons.
 */
public class CircleView extends ImageView {

    private final Path mClipPath = new Path();
    /** Draw as a rounded rectangle (app icons) instead of a circle. */
    private boolean mDrawRectangle;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the image in grey, for people who are offline or have left.
     */
    public void setGrayscaleMode(boolean grayscale) {
        if (grayscale) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
    }

    public void setDrawRectangle(boolean drawRectangle) {
        mDrawRectangle = drawRectangle;
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int w, int h) {
        mClipPath.reset();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (mDrawRectangle) {
            float radius = Math.min(w, h) / 5f;
            mClipPath.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
        } else {
            mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mClipPath.isEmpty()) {
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
