/*
 * A ViewPager that tells one optional listener when a touch gesture starts and ends. It then
 * passes every event to the normal ViewPager dispatch, so paging behaves as usual.
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MpcBannerViewPager : ViewPager {
    private var touchListener: OnViewPagerTouchListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs : AttributeSet) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only DOWN, UP and CANCEL are reported; other actions pass through with no
        // callback.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> touchListener?.onTouchStart()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchListener?.onTouchEnd()
        }
        // The result comes from the superclass, so the listener only observes events and never
        // consumes them.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * This replaces any earlier listener, and there is no way to clear it back to null.
     */
    fun setVpTouchListener(listener: OnViewPagerTouchListener) {
        touchListener = listener
    }

    interface OnViewPagerTouchListener {
        fun onTouchStart()
        fun onTouchEnd()
    }

}
