/*
 * Draws a gray dot that follows pull progress: it grows from nothing to full size, then splits
 * into a shrinking center dot with two half-size dots moving out to each side. setPercent stores
 * the progress and redraws only when the value changes.
 */
package com.mivaro.snmessenger.session.pullextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Description：小圆点和动画 <br></br>
 */
public class ExpendPoint extends View {
    public float maxRadius = 15f;
    public float maxDist = 60f;
    public float percent;
    public Paint mPaint;

    public ExpendPoint(Context context) {
        this(context, null);
    }

    public ExpendPoint(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpendPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is recalculated from the view height on every draw, so at full size the dot
        // fills the view's height.
        maxRadius = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (percent <= .5f) {
            mPaint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, percent * 2f * maxRadius, mPaint);
        } else {
            // Maps the second half of progress to 0..1. At percent 0.75, per is 0.5, so the center
            // radius is 0.75 × maxRadius and the side dots sit 30 px out with the default maxDist
            // of 60.
            float per = (percent - .5f) / .5f;
            canvas.drawCircle(centerX, centerY, maxRadius - (maxRadius / 2f * per), mPaint);
            canvas.drawCircle(centerX - maxDist * per, centerY, maxRadius / 2f, mPaint);
            canvas.drawCircle(centerX + per * maxDist, centerY, maxRadius / 2f, mPaint);
        }
    }

    public void setMaxDist(float maxDist) {
        this.maxDist = maxDist;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setPercent(float percent) {
        if (percent != this.percent) {
            this.percent = percent;
            invalidate();
        }
    }
}
