/*
 * A text view that centres its text and draws a thin, anti-aliased green oval outline filling the
 * view on top of the normal text drawing.
 */
package com.mivaro.snmessenger.friendcircle.ui.smallvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CircleBackgroundTextView extends TextView {
    private static final int DEFAULT_STROKE_WIDTH = 2;
    private RectF rectF = new RectF();
    private Paint paint;

    public CircleBackgroundTextView(Context context) {
        this(context, null);
    }

    public CircleBackgroundTextView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public CircleBackgroundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half of the 2-pixel stroke keeps the outline inside the canvas; with
        // integer division the inset is 1, so on a 100x100 canvas the oval spans 1 to 99 on both
        // axes.
        rectF.set(DEFAULT_STROKE_WIDTH / 2, DEFAULT_STROKE_WIDTH / 2, (canvas.getWidth() - DEFAULT_STROKE_WIDTH / 2), (canvas.getHeight() - DEFAULT_STROKE_WIDTH / 2));
        canvas.drawOval(rectF, paint);
    }
}
