/*
 * Draws a filled circle and animates a checkmark stroke across it over ANIMATOR_TIME ms. The
 * checkmark path is built lazily on the first draw, because the width is only known after layout.
 * The animator drives progress from 0 to 1 and redraws on each frame, and onDraw strokes that
 * fraction of the measured path. startAnimator applies the current stroke width before starting,
 * and detaching from the window cancels a running animation.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

public class PaySdkFastPaySuccessView extends View {

    public static final String TAG = PaySdkFastPaySuccessView.class.getSimpleName();

    public static final int ANIMATOR_TIME = 500;

    /**
     * -1 means the path has not been built; onDraw builds it on the first frame.
     */
    public int viewWidth = -1;

    public int strokeColor = Color.WHITE;

    public int fillColor = Color.parseColor("#00C29E");

    public float strokeWidth = 8;

    public Paint strokePaint;

    public Paint fillPaint;

    public float progress;

    public Path path;

    public ValueAnimator animator;

    public float pathLength;

    public PathMeasure pathMeasure;

    public PaySdkFastPaySuccessView(Context context) {
        this(context, null);
    }

    public PaySdkFastPaySuccessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        initAnimator();
    }

    public final void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(ANIMATOR_TIME);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public final void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(strokeColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    public final void initPath() {
        // The width is at least 80 px; a 50 px view draws as if it were 80 px wide, so the drawing
        // extends past its bounds.
        viewWidth = getWidth() > 80 ? getWidth() : 80;

        path = new Path();
        // 对勾的三个顶点，按视图宽度比例计算
        Path drawPath = new Path();
        // Vertex positions are fractions of the width; at 100 px they are (25,51), (41,64) and
        // (73,33).
        drawPath.moveTo((float) (viewWidth * 0.25), (float) (viewWidth * 0.51));

        drawPath.lineTo((float) (viewWidth * 0.41), (float) (viewWidth * 0.64));

        drawPath.lineTo((float) (viewWidth * 0.73), (float) (viewWidth * 0.33));
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(drawPath, false);
        // At 100 px the legs are about 20.6 and 44.6 long, so pathLength is about 65.2.
        pathLength = pathMeasure.getLength();
    }

    public void startAnimator() {
        strokePaint.setStrokeWidth(strokeWidth);
        animator.start();
    }

    /**
     * Takes effect only at the next startAnimator, which is where the width is applied to the
     * paint.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewWidth == -1) {
            viewWidth = getWidth() > 80 ? getWidth() : 80;
            initPath();
        }

        if (path == null) {
            return;
        }

        // Halved in integer arithmetic before the float conversion, so a width of 101 gives radius
        // 50.
        float radis = viewWidth / 2;

        canvas.drawCircle(radis, radis, radis, fillPaint);

        path.reset();
        // Adds a zero-length operation before the segment is appended, so the extracted segment
        // renders on hardware-accelerated canvases on older releases.
        path.lineTo(0, 0);

        // At progress 0.5 with length 65.2, the first 32.6 units are drawn: the whole first leg
        // and about 12 units of the second.
        float stop = pathLength * progress;
        pathMeasure.getSegment(0, stop, path, true);
        canvas.drawPath(path, strokePaint);

    }
}
