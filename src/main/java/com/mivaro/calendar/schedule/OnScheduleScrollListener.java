/*
 * Turns vertical scroll gestures into calls to ScheduleLayout.onCalendarScroll and ignores
 * horizontal movement.
 */
package com.mivaro.calendar.schedule;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 事项 滑动 回调
 */
public class OnScheduleScrollListener extends GestureDetector.SimpleOnGestureListener {

    private ScheduleLayout mScheduleLayout;

    public OnScheduleScrollListener(ScheduleLayout layout) {
        mScheduleLayout = layout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown is needed for GestureDetector to go on reporting the scroll
        // events that follow.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
         // distanceY is the old position minus the new one, so it is positive when the finger
         // moves up.
         mScheduleLayout.onCalendarScroll(distanceY);
        return true;
    }
}
