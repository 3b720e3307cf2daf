/*
 * Moves a view vertically by a fixed distance over 200 ms with deceleration, setting its Y
 * position directly on each frame rather than through the transformation matrix.
 */
package com.mivaro.calendar.schedule;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 自动滑动动画
 */
public class AutoMoveAnimation extends Animation {

    private View mView;
    private float mPositionY;
    private int mDistance;

    public AutoMoveAnimation(View view, int distance) {
        mView = view;
        mDistance = distance;
        setDuration(200L);
        setInterpolator(new DecelerateInterpolator(1.5f));
        // The start position is captured at construction, so the view should not move between
        // creating and starting the animation.
        mPositionY = mView.getY();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // With Y 50 and distance 100, Y runs from 50 to 150 as the interpolated time goes from 0
        // to 1.
        mView.setY(mPositionY + interpolatedTime * mDistance);
    }
}
