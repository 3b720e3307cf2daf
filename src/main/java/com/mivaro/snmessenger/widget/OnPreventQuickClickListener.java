/*
 * Runs OnPreventQuickClick only when at least 1000 ms have passed since the last accepted click;
 * rejected clicks do not reset the timer.
 */
package com.mivaro.snmessenger.widget;

import android.view.View;

public abstract class OnPreventQuickClickListener implements View.OnClickListener {
    //防止快速点击间隔时间
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so every instance shares one interval.
     */
    private static long mLastClickTime;

    /**
     * 与上次点击间隔不小于MIN_CLICK_DELAY_TIME时回调
     */

    public abstract void OnPreventQuickClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = curClickTime;
            OnPreventQuickClick(v);
        }
    }

}
