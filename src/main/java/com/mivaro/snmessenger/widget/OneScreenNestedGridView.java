/*
 * Measures the grid at no more than the screen height, whatever height constraint its parent
 * passes. Inside a scrolling parent that offers unbounded height, it can then lay out rows up to
 * one screen tall.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度维持在一屏可以显示项高度的GridView
 */
public class OneScreenNestedGridView extends GridView {
    private int mMaxHeight;

    public OneScreenNestedGridView(Context context) {
        super(context);
        // Captured once at construction, so later screen size changes are not reflected.
        mMaxHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public OneScreenNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public OneScreenNestedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Discards the parent's heightMeasureSpec; AT_MOST still lets the grid be shorter than the
        // screen when its rows need less.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST));
    }
}
