/*
 * A ListView whose touch interception can be forced on. While the flag is set, it claims every
 * touch stream before its item views see it; otherwise the normal ListView decision applies.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InterceptTouchEventListView extends ListView {

    private boolean mInterceptMode = false;

    public InterceptTouchEventListView(Context context) {
        super(context);
    }

    public InterceptTouchEventListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchEventListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The || short-circuits, so the superclass logic is skipped entirely while forced.
        return mInterceptMode || super.onInterceptTouchEvent(ev);
    }

    /*
      设置是否拦截触摸事件
    */
    public void setInterceptMode(boolean value) {
        mInterceptMode = value;
    }
}
