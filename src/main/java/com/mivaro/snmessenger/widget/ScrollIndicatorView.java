/*
 * Draws a horizontal slider. A full-width line runs across the vertical middle, and a circle rests
 * on one of levelCount evenly spaced stops. onSizeChanged records the size and calls updatePoints
 * to build the stop list, which onDraw and the touch handlers then read through currentPosition. A
 * press near the circle lets later moves drag it freely and snap currentPosition to any stop
 * within 30 px. A short tap away from the circle jumps to a stop near the tap. The listener hears
 * the position on each drag move and on every release.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollIndicatorView extends View {
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private int height;
    private int width;
    private float circleX;
    private float circleY;

    private int lineColor;
    private int circleColor;
    private int circleRadius;
    private int lineWidth;

    private int defaultLineColor;
    private int defaultCircleColor;
    private int defaultCircleRadius;
    private int defaultLineWidth;

    private int levelCount = 10;
    private float itemWidth;
    private int currentPosition = 0;
    private float currentX = 0;
    public float downX = 0;
    /**
     * Set on ACTION_DOWN only when the press lands near the circle. It decides whether moves drag
     * the circle and whether onDraw places the circle at currentX or at the stop.
     */
    private boolean canMove = false;

    /**
     * One PointF per stop, rebuilt by updatePoints. It stays empty until the first onSizeChanged.
     */
    private List<PointF> points = new ArrayList<>();

    private OnSelectedListener onSelectedListener;


    public interface OnSelectedListener {
        void onSelected(int position);
    }

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 1dp gives
        // 2.75 + 0.5 = 3.25, so 3 px.
        return (int) (dp * density + 0.5f);
    }

    private void init(Context context, AttributeSet attrs) {
        defaultLineColor = Color.GRAY;
        defaultCircleColor = Color.WHITE;
        defaultLineWidth = dp2px(context, 1f);
        defaultCircleRadius = dp2px(context, 4f);
        lineColor = defaultLineColor;
        circleColor = defaultCircleColor;
        lineWidth = defaultLineWidth;
        circleRadius = defaultCircleRadius;
        // Only attributes actually set in XML appear in this index list, so unset ones keep their
        // default* values assigned above. The paints below read these fields, so this
        // loop must run first.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrollIndicatorView);
        int n = array.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = array.getIndex(i);
            initCustomAttr(attr, array);
        }
        array.recycle();
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(lineColor);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint.setStrokeWidth(lineWidth);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    // attr is an index into R.styleable.ScrollIndicatorView
    private void initCustomAttr(int attr, TypedArray array) {
        if (attr == R.styleable.ScrollIndicatorView_lineColor) {
            lineColor = array.getColor(attr, defaultLineColor);
        } else if (attr == R.styleable.ScrollIndicatorView_circleColor) {
            circleColor = array.getColor(attr, defaultCircleColor);
        } else if (attr == R.styleable.ScrollIndicatorView_circleRadius) {
            circleRadius = array.getDimensionPixelSize(attr, defaultCircleRadius);
        } else if (attr == R.styleable.ScrollIndicatorView_lineWidth) {
            lineWidth = array.getDimensionPixelSize(attr, defaultLineWidth);
        }
    }

    /**
     * Compares x only, against the stop at currentPosition rather than any dragged x. The
     * tolerance is the radius plus 30 px: with an 8 px radius, a press within 38 px of the
     * circle's center starts a drag.
     */
    private boolean isDownOnCircle(float downX) {
        PointF c = points.get(currentPosition);
        float diff = Math.abs(c.x - downX);

        return diff < circleRadius + 30;
    }

    /**
     * Scans from index 0 and returns the first stop whose x lies within 30 px, making it
     * currentPosition as a side effect. When no stop is that close it returns null and leaves
     * currentPosition unchanged. If stops are closer than 60 px apart, more than one can match,
     * and the lower index wins.
     */
    private PointF isValidPoint(float downX) {
        for (int i = 0; i < points.size(); i++) {
            PointF pointF = points.get(i);
            float diff = Math.abs(pointF.x - downX);
            if (diff < 30) {
                currentPosition = i;
                return pointF;
            }
        }

        return null;
    }

    private void updatePoints() {
        // Circle centers run from circleRadius to width - circleRadius, so that span is split into
        // levelCount - 1 gaps. Example: width 1000, radius 8 and 10 levels give itemWidth = 984 /
        // 9 ≈ 109.33, with stops at 8, 117.33, … 992.
        itemWidth = (float) (width - circleRadius * 2) / (float) (levelCount - 1);
        points.clear();
        for (int i = 0; i < levelCount; i++) {
            points.add(new PointF(circleRadius + i * itemWidth, (height / 2)));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw line
        canvas.drawLine(0, height / 2, width, height / 2, mLinePaint);
        // While dragging, the circle follows the finger but is clamped inside the view. An x below
        // circleRadius becomes circleRadius, and an x above width - circleRadius becomes width -
        // circleRadius.
        if (canMove) {
            if (currentX < circleRadius) {
                currentX = circleRadius;
            }
            if (currentX > width - circleRadius) {
                currentX = width - circleRadius;
            }
            circleX = currentX;
        } else {
            // The last stop is pinned to width - circleRadius directly instead of being read from
            // points. This matches updatePoints' last x up to float rounding.
            if(currentPosition == points.size()-1){
                circleX = width - circleRadius;
            }else {
                PointF point = points.get(currentPosition);
                circleX = point.x;
            }
        }
        //draw circle
        canvas.drawCircle(circleX, circleY, circleRadius, mCirclePaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        this.height = height;
        this.width = width;
        circleY = height / 2;

        updatePoints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                canMove = isDownOnCircle(downX);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (canMove) {
                    currentX = event.getX();
                    // The return value is ignored; the call only moves currentPosition while the
                    // finger is within 30 px of a stop. Between stops, the listener keeps
                    // receiving the last stop passed.
                    isValidPoint(currentX);
                    invalidate();
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(currentPosition);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                currentX = 0;
                float upX = event.getX();
                float diff = Math.abs(downX - upX);
                // A tap jumps only when the press did not start on the circle and the finger moved
                // less than 30 px. The release must also fall within 30 px of a stop for the
                // position to change.
                if (!canMove && diff < 30) {
                    PointF pointF = isValidPoint(upX);
                    if (pointF != null) {
                        invalidate();
                    }
                }

                // Fires on every release, even when the position did not change, so listeners see
                // repeated values.
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(currentPosition);
                }
                downX = 0;
                canMove = false;
            }
            break;
        }
        return true;
    }

    /**
     * No range check is done here. onDraw indexes points with this value, so it must lie in 0 to
     * levelCount - 1.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    public void setLevelCount(int levelCount) {
        // Stops are rebuilt from the last recorded width and height. currentPosition is kept, so
        // it must still be below the new count.
        this.levelCount = levelCount;
        currentX = 0;
        canMove = false;
        updatePoints();
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }
}
