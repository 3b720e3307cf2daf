package com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of zoomable pictures. A pinch that ends with one finger left can hand the pager a
 * pointer index it no longer knows; the touch is then dropped instead of crashing the screen.
 */
public class HackyViewPager extends ViewPagerCompat {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
