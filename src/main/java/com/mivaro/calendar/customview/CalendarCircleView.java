/*
 * Draws a single filled circle centered in the view, with a radius read from the calendar_radius
 * attribute. setBackgroundColor is redirected to set the circle's paint color instead of the view
 * background.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mivaro.calendar.library.R;

public class CalendarCircleView extends ImageView {
    private float mRadius;
    private Paint mPaint = new Paint();

    public CalendarCircleView(Context context) {
        this(context,null);
    }

    public CalendarCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarCircleView, defStyleAttr, 0);
        mRadius = mTypedArray.getDimension(R.styleable.CalendarCircleView_calendar_radius,0);
        mTypedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so any image set on the ImageView is not drawn. Centers use
        // integer division: a 101-pixel width gives x = 50. The default radius of 0 draws nothing
        // visible.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mPaint);
    }

    @Override
    public void setBackgroundColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }
}
