/*
 * Passes ExpandableListView child clicks to the abstract handler at most once per 1000 ms.
 * Suppressed clicks return false, which reports them to the list as unhandled.
 */
package com.mivaro.snmessenger.widget;

import android.view.View;
import android.widget.ExpandableListView;

public abstract class OnPreventQuickChildClickListener implements ExpandableListView.OnChildClickListener {
    //防止快速点击间隔时间
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so every instance shares one window: a click in one list blocks clicks in any other
     * for a second.
     */
    private static long mLastClickTime;

    /**
     * 与上次点击间隔不小于MIN_CLICK_DELAY_TIME时回调
     */
    public abstract boolean OnPreventQuickChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id);

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = curClickTime;
            return OnPreventQuickChildClick(parent, v, groupPosition, childPosition, id);
        } else {
            return false;
        }
    }

}
