/*
 * A ViewPager whose swipe paging can be switched off. While canScroll is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches, and its children still
 * receive them.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止滑动的ViewPager
 */
public class ControlableViewPager extends ViewPager {

	/**
	 * Public and defaults to true, so it can be set directly as well as through setCanScroll.
	 */
	public boolean canScroll = true;

	public ControlableViewPager(Context context) {
		super(context);

	}

	public ControlableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (canScroll)
			return super.onInterceptTouchEvent(event);
		else
			return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canScroll)
			return super.onTouchEvent(event);
		else
			return false;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

}
