/*
 * Draws three equal circles in a row whose opacity pulses. There is one ValueAnimator per circle,
 * each holding keyframes between 255 and 78, and they are offset so the fully opaque circle steps
 * from left to right. onCreateAnimators attaches each animator to its index in alphas, and every
 * update writes that alpha and redraws.
 */
package com.mivaro.mobile.paysdk.kernel.view.loading.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;

import java.util.ArrayList;

public class BallAlphaIndicator extends Indicator implements Animatable {
    public static final int ALPHA = 255;
    /**
     * Duration in milliseconds, applied in configureAnimator, so it must be set before
     * onCreateAnimators runs.
     */
    public int durationTime = 600;
    public float circleSpace;

    /**
     * Current alpha per circle, indexed from the left; all start fully opaque.
     */
    public int[] alphas = {ALPHA, ALPHA, ALPHA};
    public ArrayList<ValueAnimator> animators;

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public void setCircleSpace(float circleSpace) {
        this.circleSpace = circleSpace;
    }

    /**
     * The list must hold at least three animators, because onCreateAnimators reads indices 0 to 2.
     */
    public void setDefaultAnimators(ArrayList<ValueAnimator> animators) {
        this.animators.clear();
        this.animators.addAll(animators);
    }

    public BallAlphaIndicator() {
        animators = new ArrayList<>();
        // At any keyframe exactly one of the three is at 255: circle 0 at the start, circle 1 in
        // the middle, circle 2 at the end.
        animators.add(ValueAnimator.ofInt(ALPHA, 78, 78));
        animators.add(ValueAnimator.ofInt(78, ALPHA, 78));
        animators.add(ValueAnimator.ofInt(78, 78, ALPHA));
    }

    public final void configureAnimator(final ValueAnimator animator, final int index) {
        animator.setDuration(durationTime);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphas[index] = (Integer) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width holds three diameters and two gaps, so 6r + 2*space = width; with width 100
        // and space 5, r = 15.
        float circleRadius = (getWidth() - circleSpace * 2) / 6;

        // This is the centre of the left circle: 50 - (30 + 5) = 15, which gives centres at 15, 50
        // and 85 and fills the width exactly.
        float translateX = getWidth() / 2 - (2 * circleRadius + circleSpace);
        float translateY = getHeight() / 2;

        for (int i = 0; i < 3; i++) {
            canvas.save();
            float drawTranslateX = translateX + 2 * i * circleRadius + i * circleSpace;
            canvas.translate(drawTranslateX, translateY);

            // The shared paint's alpha is overwritten for each circle before it is drawn.
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> valueAnimators = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            configureAnimator(animators.get(i), i);
            valueAnimators.add(animators.get(i));
        }
        return valueAnimators;
    }
}
