/*
 * Forwards a click to onGapClick only if at least gapTime milliseconds have passed since the last
 * forwarded click.
 */
package com.mivaro.mobile.epa.kits.toolbox;

import android.os.SystemClock;
import android.view.View;

/**
 * 单位时间内点击事件，只在首次触发后，再触发无效
 * 子类需重写onGapClick方法，设置点击事件
 */
public abstract class OnGapClickListener implements View.OnClickListener {
    public long lastClickTime;
    public int gapTime = 1000;

    @Override
    public void onClick(View view) {
        long time = SystemClock.elapsedRealtime();
        // lastClickTime of 0 means no click yet. For example, with a gap of 1000, clicks at 5000,
        // 5600 and 6000 fire the first and last only, because ignored clicks do not reset the
        // timer.
        if (lastClickTime == 0 || time - lastClickTime >= gapTime) {
            lastClickTime = time;
            onGapClick(view);
        }
    }

    public abstract void onGapClick(View v);

    /**
     * 点击间隔时间，负数时忽略
     */
    public void setGapTime(int time) {
        if (time < 0) {
            return;
        }
        gapTime = time;
    }
}
