/*
 * Clips an ImageView's drawing to a rounded rectangle with fixed corners. onLayout records the
 * view's size, and onDraw builds a path from that size and clips the canvas before the normal
 * image drawing. Before the first layout both sizes are 0, so nothing is clipped.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    /**
     * The radius is in pixels; it is not scaled by screen density.
     */
    private static final int CORNER_RADIUS = 12;

    private float mWidth ;
    private float mHeight;

    public RoundImageView(Context context) {
        this(context,null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // below API 18 draw in a software layer so that canvas.clipPath() takes effect
        if (Build.VERSION.SDK_INT < 18){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Clipping is skipped unless both sides exceed the radius; a 10×10 view, for example,
        // draws with square corners.
        if (mWidth > CORNER_RADIUS && mHeight > CORNER_RADIUS){
            Path path = new Path();
            path.moveTo(CORNER_RADIUS, 0);
            path.lineTo(mWidth - CORNER_RADIUS, 0);
            // Each corner is a quadratic curve whose control point is the corner itself; in a
            // 100×60 view this one runs from (88,0) to (100,12).
            path.quadTo(mWidth, 0, mWidth, CORNER_RADIUS);
            path.lineTo(mWidth, mHeight - CORNER_RADIUS);
            path.quadTo(mWidth, mHeight, mWidth - CORNER_RADIUS, mHeight);
            path.lineTo(CORNER_RADIUS, mHeight);
            path.quadTo(0, mHeight, 0, mHeight - CORNER_RADIUS);
            path.lineTo(0, CORNER_RADIUS);
            path.quadTo(0, 0, CORNER_RADIUS, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored after every layout pass, so onDraw uses the latest dimensions.
        mWidth = getWidth();
        mHeight = getHeight();
    }
}
