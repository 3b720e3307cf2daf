/*
 * Opens or closes a ScheduleLayout over 300 ms by calling onCalendarScroll with a fixed step on
 * every animation frame.
 */
package com.mivaro.calendar.schedule;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 日程布局 展开/收起 动画
 */
public class ScheduleAnimation extends Animation {

    private ScheduleState mState;
    private ScheduleLayout mScheduleLayout;
    private float mDistanceY;

    public ScheduleAnimation(ScheduleLayout layout, ScheduleState state, float distance) {
        mScheduleLayout = layout;
        mState = state;
        mDistanceY = distance;
        setDuration(300L);
        setInterpolator(new DecelerateInterpolator(1.5f));
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The step ignores interpolatedTime, so the total movement is the distance times the
        // number of frames drawn; OPEN passes the distance as given, and CLOSE negates it.
        if (mState == ScheduleState.OPEN) {
            mScheduleLayout.onCalendarScroll(mDistanceY);
        } else {
            mScheduleLayout.onCalendarScroll(-mDistanceY);
        }
    }
}
