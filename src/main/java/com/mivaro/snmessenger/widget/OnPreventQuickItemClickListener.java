/*
 * Forwards adapter item clicks to OnPreventQuickItemClick only once 1000 ms have passed since the
 * last accepted click. For example, clicks at t, t+400 and t+1000 ms run the handler for the first
 * and third only.
 */
package com.mivaro.snmessenger.widget;

import android.view.View;
import android.widget.AdapterView;

public abstract class OnPreventQuickItemClickListener implements AdapterView.OnItemClickListener {
    //防止快速点击间隔时间
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Unlike the other two listeners, not static, so each instance keeps its own interval.
     */
    private long mLastClickTime;

    /**
     * 与上次点击间隔不小于MIN_CLICK_DELAY_TIME时回调
     */
    public abstract void OnPreventQuickItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = curClickTime;
            OnPreventQuickItemClick(parent, view, position, id);
        }
    }

}
