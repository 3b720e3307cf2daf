/*
 * A ViewPager that ignores swipes. It never intercepts touches, so children receive them, and it
 * consumes whatever reaches it without paging. Pages change only through setCurrentItem, and the
 * one-argument form switches without animation.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 标签内容分页控件
 */
public class TabViewPager extends ViewPager {

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true without calling super, so touches reaching the pager are consumed and never
        // drag pages.
        return true;
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false, so a tab switch jumps straight to the page.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
