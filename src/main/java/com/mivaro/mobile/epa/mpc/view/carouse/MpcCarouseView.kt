package com.mivaro.mobile.epa.mpc.view.carouse

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mivaro.mobile.epa.mpc.utils.DPUtils

/**
 * A banner carousel: a pager of adverts with the page dots over its bottom edge, turning to the
 * next page every few seconds while started.
 */
class MpcCarouseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {

    companion object {
        const val INTERVAL_MILLIS = 3000L
    }

    private var viewPager: ViewPager? = null
    private var indicator: MpcIndicator? = null
    private var running = false

    private val turnPage = object : Runnable {
        override fun run() {
            val pager = viewPager ?: return
            val count = pager.adapter?.count ?: 0
            if (running && count > 1) {
                pager.setCurrentItem((pager.currentItem + 1) % count, true)
                postDelayed(this, INTERVAL_MILLIS)
            }
        }
    }

    /** Builds the pager and the dots; called once before setUpAdapter. */
    fun initView() {
        if (viewPager != null) return
        val pager = ViewPager(context)
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val dots = MpcIndicator(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, DPUtils.dp2Px(context, 12), Gravity.BOTTOM)
        params.bottomMargin = DPUtils.dp2Px(context, 6)
        addView(dots, params)
        viewPager = pager
        indicator = dots
    }

    fun setUpAdapter(adapter: PagerAdapter) {
        if (viewPager == null) initView()
        viewPager!!.adapter = adapter
        indicator!!.setUpWithViewPager(viewPager!!)
    }

    fun startCarouse() {
        removeCallbacks(turnPage)
        running = true
        postDelayed(turnPage, INTERVAL_MILLIS)
    }

    fun stopCarouse() {
        running = false
        removeCallbacks(turnPage)
    }

    override fun onDetachedFromWindow() {
        stopCarouse()
        super.onDetachedFromWindow()
    }
}
