package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc: the waiting mark of quick-pay steps while the step is in progress.
 */
public class CircleProgressView extends View {
    private static final int SWEEP = 270;
    private static final long TURN_MS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final long start = System.currentTimeMillis();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF8C00"));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        float side = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        oval.set(left, top, left + side, top + side);
        float angle = 360f * ((System.currentTimeMillis() - start) % TURN_MS) / TURN_MS;
        canvas.drawArc(oval, angle, SWEEP, false, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * The spinner as the quick-pay list places it (one per step slot).
     */
    public static class CircleProgressBar extends CircleProgressView {
        public CircleProgressBar(Context context) {
            super(context);
        }

        public CircleProgressBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
