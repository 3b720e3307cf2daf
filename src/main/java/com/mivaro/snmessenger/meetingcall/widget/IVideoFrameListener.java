/*
 * Declares the callbacks a video frame reports: single click, double click and raw touch events.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.view.MotionEvent;
import android.view.View;

public interface IVideoFrameListener {

    public void onVideoFrameClicked(VideoFrameLayout videoFrameLayout);

    public void doubleClick(VideoFrameLayout videoFrameLayout);

    public boolean onTouch(View v, MotionEvent event);

}
