/*
 * Draws a font-size picker: a tick-marked line with levelCount + 1 stops, a label under the second
 * stop and a shadowed circle on the chosen stop. onSizeChanged lays out the stops, and onDraw
 * reads them through currentPosition. Touch input drags the circle and snaps it to the nearest
 * stop on release, or taps near a stop to select it. Each release reports the fontScales entry at
 * currentPosition, and setCurrentFontScale maps a scale back to a stop.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class SetTextSizeView extends View {
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    private Paint mCircleShadowPaint;
    private int height;
    private int width;
    private float circleX;
    private float circleY;

    private int lineColor;
    private int circleColor;
    private int circleRadius;
    private int lineWidth;
    private int textSize;
    private int textColor;
    private int lineHeight;

    private int defaultLineColor;
    private int defaultCircleColor = -1;
    private int defaultCircleRadius;
    private int defaultLineWidth;
    private int defaultTextSize;
    private int defaultTextColor;
    private int defaultLevelCount = 3;
    private int defaultPosition = 1;

    private String text;
    private int levelCount = 3;
    private int itemWidth;
    private int currentPosition = 1;
    private float currentX = 0;
    public float downX = 0;
    private boolean canMove = false;
    /**
     * Entry i is the scale reported for stop i. The default levelCount of 3 yields 4 stops,
     * matching these 4 entries.
     */
    private float[] fontScales = new float[]{0.9411765f, 1.0f, 1.1294118f, 1.2470587f};
    private List<Point> points = new ArrayList<>();
    private OnSelectedListener onSelectedListener;

    public interface OnSelectedListener {
        void onSelected(float positionScale);
    }


    public SetTextSizeView(Context context) {
        this(context, null);
    }

    public SetTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * itemWidth is an int, so itemWidth / 2 truncates. Example: stops at 105 and 395 with
     * itemWidth 290 give a tolerance of 145. Any x between them matches one of the two, except
     * exactly 250, which matches neither and returns null.
     */
    private Point getNearestPoint(float downX) {
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            boolean isValid = Math.abs(point.x - downX) < itemWidth / 2;
            if (isValid) {
                currentPosition = i;
                return point;
            }
        }

        return null;
    }

    private void init(Context context, AttributeSet attrs) {
        defaultLineColor = Color.LTGRAY;
        defaultLineWidth = dp2px(context, 2f);
        defaultTextSize = dp2px(context, 18f);
        defaultTextColor = Color.BLACK;
        defaultCircleRadius = dp2px(context, 35f);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SetTextSizeView);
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
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(textColor);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setStrokeWidth(lineWidth);
        mTextPaint.setTextSize(textSize);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        // On older Android versions, setShadowLayer on shapes draws only with software rendering,
        // so this view uses a software layer for the circle's shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCirclePaint.setShadowLayer(2f, 0, 0, Color.rgb(204, 204, 204));
    }

    // attr is an index into R.styleable.SetTextSizeView
    private void initCustomAttr(int attr, TypedArray array) {
        if (attr == R.styleable.SetTextSizeView_lineColor) {
            lineColor = array.getColor(attr, defaultLineColor);
        } else if (attr == R.styleable.SetTextSizeView_textColor) {
            textColor = array.getColor(attr, defaultTextColor);
        } else if (attr == R.styleable.SetTextSizeView_circleColor) {
            circleColor = array.getColor(attr, defaultCircleColor);
        } else if (attr == R.styleable.SetTextSizeView_lineWidth) {
            lineWidth = array.getDimensionPixelSize(attr, defaultLineWidth);
        } else if (attr == R.styleable.SetTextSizeView_textSize) {
            textSize = array.getDimensionPixelSize(attr, defaultTextSize);
        } else if (attr == R.styleable.SetTextSizeView_circleRadius) {
            circleRadius = array.getDimensionPixelSize(attr, defaultCircleRadius);
        } else if (attr == R.styleable.SetTextSizeView_levelCount) {
            levelCount = array.getInteger(attr, defaultLevelCount);
        } else if (attr == R.styleable.SetTextSizeView_text) {
            text = array.getString(attr);
        }
    }

    /**
     * Compares x only, against the stop at currentPosition, using the circle radius as the
     * tolerance.
     */
    private boolean isDownOnCircle(float downX) {
        Point c = points.get(currentPosition);
        float diff = Math.abs(c.x - downX);
        return diff < circleRadius;
    }

    private Point isValidPoint(float downX) {
        for (int i = 0; i < points.size(); i++) {
            Point pointF = points.get(i);
            float diff = Math.abs(pointF.x - downX);
            if (diff < 30) {
                currentPosition = i;
                return pointF;
            }
        }

        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line spans from the first to the last stop at height / 4, the same y used for the
        // circle.
        canvas.drawLine(points.get(0).x, height / 4, points.get(points.size() - 1).x, height / 4, mLinePaint);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            // Each tick rises lineHeight / 2 above the line at its stop's x.
            canvas.drawLine(point.x, height / 4 - lineHeight / 2, point.x, height / 4, mLinePaint);
            if(i == 1){
                //draw text
                canvas.drawText(text, point.x - textSize, height / 4 + lineHeight * 2 + textSize, mTextPaint);
            }
        }

        if (canMove) {
            if (currentX < circleRadius) {
                currentX = circleRadius;
            }
            if (currentX > width - circleRadius) {
                currentX = width - circleRadius;
            }
            circleX = currentX;
        } else {
            Point point = points.get(currentPosition);
            circleX = point.x;
        }

        //draw circle
        canvas.drawCircle(circleX, circleY, circleRadius, mCirclePaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        this.height = height;
        this.width = width;
        circleY = height / 4;
        lineHeight = height / 6;
        // The loop below uses <=, so levelCount gaps give levelCount + 1 stops. Example: width
        // 1080 and radius 105 give itemWidth (1080 - 210) / 3 = 290, with stops at 105, 395, 685
        // and 975.
        itemWidth = (width - circleRadius * 2) / levelCount;

        points.clear();
        for (int i = 0; i <= levelCount; i++) {
            // Only the x of each point is read elsewhere; drawing takes y from circleY and height
            // / 4.
            points.add(new Point(circleRadius + itemWidth * i, this.height / 2));
        }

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
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP: {
                currentX = 0;
                float upX = event.getX();
                if (canMove) {
                    // Clamping the release x between the first and last stop keeps it within reach
                    // of a stop even when the finger ended beyond either end.
                    upX = Math.max(points.get(0).x, Math.min(upX, points.get(points.size() - 1).x));
                    Point point = getNearestPoint(upX);
                    if (point != null) {
                        invalidate();
                    }
                } else {
                    // Without a drag, a press and release less than 30 px apart counts as a tap.
                    // The tap moves the position only if it lands within 30 px of a stop.
                    float diff = Math.abs(downX - upX);
                    if (diff < 30) {
                        Point point = isValidPoint(upX);
                        if (point != null) {
                            invalidate();
                        }
                    }
                }
                if (onSelectedListener != null) {
                    // fontScales is indexed by currentPosition, so currentPosition must stay below
                    // fontScales.length.
                    onSelectedListener.onSelected(fontScales[currentPosition]);
                }
                downX = 0;
                canMove = false;
            }
            break;
        }
        return true;
    }

    /**
     * Matches by exact float equality; for example, 1.0f selects stop 1. A value equal to no entry
     * leaves the position unchanged. The i <= levelCount check limits matches to stops that exist.
     */
    public void setCurrentFontScale(float fontScale) {
        for(int i=0;i<fontScales.length;i++){
            if(fontScale == fontScales[i]){
                if(i<=levelCount) {
                    currentPosition = i;
                    invalidate();
                }
            }
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }


}
