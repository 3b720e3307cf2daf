/*
 * A ListView that refuses every touch event, leaving touches to its parents while it still draws
 * its rows.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class UnInterceptTouchEventListView extends ListView {

    public UnInterceptTouchEventListView(Context context) {
        super(context);
    }

    public UnInterceptTouchEventListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnInterceptTouchEventListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means neither the list nor its rows handle any
        // event.
        return false;
    }
}
