package com.sensetime.liveness.motion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mask over the camera preview of the liveness screen: everything dark except a circle in
 * which the face is to be held.
 */
public class AbstractOverlayView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public AbstractOverlayView(Context context) {
        this(context, null);
    }

    public AbstractOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.rgb(0x2B, 0xB6, 0x73));
    }

    /**
     * Radius of the face circle: a third of the width.
     */
    public float getCircleRadius() {
        return getWidth() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() * 2f / 5f;
        float radius = getCircleRadius();
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
