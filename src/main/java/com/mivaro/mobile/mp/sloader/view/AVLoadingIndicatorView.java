package com.mivaro.mobile.mp.sloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading dots of the mini-program loading screen. The indicator is named:
 * "BallRotateIndicator" turns three dots around the centre, any other name pulses three dots in a
 * row.
 */
public class AVLoadingIndicatorView extends View {
    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String indicator = "BallPulseIndicator";
    private long startTime = System.currentTimeMillis();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF7700"));
    }

    public void setIndicator(String indicatorName) {
        indicator = indicatorName == null ? "BallPulseIndicator" : indicatorName;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public String getIndicator() {
        return indicator;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 8f;
        float cx = w / 2f;
        float cy = h / 2f;
        float t = ((System.currentTimeMillis() - startTime) % 1000) / 1000f;
        if ("BallRotateIndicator".equals(indicator)) {
            canvas.save();
            canvas.rotate(360f * t, cx, cy);
            float gap = radius * 3;
            canvas.drawCircle(cx - gap, cy, radius, paint);
            canvas.drawCircle(cx, cy, radius, paint);
            canvas.drawCircle(cx + gap, cy, radius, paint);
            canvas.restore();
        } else {
            for (int i = 0; i < 3; i++) {
                float phase = (t + i / 3f) % 1f;
                float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * phase));
                canvas.drawCircle(cx + (i - 1) * radius * 3, cy, radius * scale, paint);
            }
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
