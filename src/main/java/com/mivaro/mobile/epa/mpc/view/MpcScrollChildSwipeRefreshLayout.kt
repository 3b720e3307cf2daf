/*
 * Swipe-to-refresh container whose pull gesture is gated by a registered view rather than by its
 * direct child, with shorthand calls to show or hide the spinner.
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class MpcScrollChildSwipeRefreshLayout : SwipeRefreshLayout {
    private var scrollUpChild: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * A registered view that can still scroll up (direction -1) blocks the refresh; with no view
     * registered, the base class check applies.
     */
    override fun canChildScrollUp(): Boolean {
        return scrollUpChild?.run {
            ViewCompat.canScrollVertically(this, -1)
        } ?: super.canChildScrollUp()
    }

    fun setScrollUpChild(view: View) {
        scrollUpChild = view
    }

    fun startRefresh() {
        isRefreshing = true
    }

    fun stopRefresh() {
        isRefreshing = false
    }
}
