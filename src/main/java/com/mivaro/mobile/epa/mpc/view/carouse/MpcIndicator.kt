/*
 * Draws a row of page dots for a wrap-around carousel whose adapter has one helper page at each
 * end. setUpWithViewPager reads the adapter count and registers a listener. That listener moves
 * the selected dot as real pages are selected, and once scrolling stops on a helper page it jumps
 * without animation to the real page that the helper copies. onMeasure records the view size, and
 * onDraw paints the dim dots first, then the bright selected dot on top.
 */
package com.mivaro.mobile.epa.mpc.view.carouse

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.mivaro.mobile.epa.mpc.R

class MpcIndicator(context: Context?) : View(context) {

    private var pageCount: Int = 0//轮播图的真实张数
    private var actualCount: Int = 0//adapter中的总页数
    private var viewPager: ViewPager? = null
    /**
     * Holds an adapter position, so real pages are 1..pageCount and the drawn dot index is
     * currentDot - 1.
     */
    private var currentDot = 0//当前选中小灰点的位置
    private var width = 0//指示器的宽度
    private var height = 0//指示器的高度
    private var paint = Paint()
    private var needsInit = true//是否需要设置默认点位置
    private val activeColor = Color.parseColor("#EFFFFFFF")
    private val inactiveColor = Color.parseColor("#8FFFFFFF")
    private var dotRadius: Float =
        resources.getDimensionPixelSize(R.dimen.mpc_indicator_dot_size).toFloat()

    private var pageChangeListener: OnPageChangeListener = object : OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // 0 is the idle state, so the jump happens only after the scroll has settled. With
            // three adverts (actualCount 5), page 0 jumps to 3 and page 4 jumps to 1.
            if (state == 0) {
                //停在首尾的辅助页时，跳回对应的真实页
                if (viewPager!!.currentItem == 0 && actualCount >= 2
                    && viewPager!!.adapter!!.count > actualCount - 2
                ) {
                    viewPager!!.setCurrentItem(actualCount - 2, false)
                }
                if (viewPager!!.currentItem == actualCount - 1
                    && viewPager!!.adapter!!.count > 2
                ) {
                    viewPager!!.setCurrentItem(1, false)
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            //第一张和最后一张不作数
            if (position != 0 && position != actualCount - 1) {
                setDot(position)
            }
        }
    }

    private fun setDot(position: Int) {
        currentDot = position
        invalidate()//触发onDraw重绘
    }

    /*除了选中的其他都画这里*/
    fun drawInactiveDots(canvas: Canvas) {
        paint.color = inactiveColor
        val centerY = (height / 2).toFloat()
        for (i in 0 until pageCount) {
            // The selected dot is skipped here because drawActiveDot paints it later.
            if (i == currentDot - 1) {
                continue
            }
            // With a single page, neither draw method paints anything. Example: width 100, radius
            // 5 and three pages put the dots at x = 5, 50 and 95.
            if (pageCount > 1) {
                //两边各减去半径，剩余宽度按pageCount-1等分，第i个点画在第i份处
                canvas.drawCircle(
                    i * (width - 2 * dotRadius) / (pageCount - 1) + dotRadius,
                    centerY,
                    dotRadius,
                    paint
                )
            }
        }
    }

    /*选中的要画最上层，把这里放到最后调用*/
    fun drawActiveDot(canvas: Canvas) {
        paint.color = activeColor
        val centerY = (height / 2).toFloat()
        if (pageCount > 1) {
            //两边各减去半径，剩余宽度按pageCount-1等分，currentDot从1开始
            canvas.drawCircle(
                (currentDot - 1) * (width - 2 * dotRadius) / (pageCount - 1) + dotRadius,
                centerY,
                dotRadius,
                paint
            )
        } else if (pageCount == 0) {
            /*这个情况只有在0的时候，也不用管，放在这里preview好看点*/
            canvas.drawCircle((width / 2).toFloat(), centerY, dotRadius, paint)
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawInactiveDots(canvas)
        drawActiveDot(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = MeasureSpec.getSize(widthMeasureSpec)
        height = MeasureSpec.getSize(heightMeasureSpec)
        // This runs only once, so later measure passes keep the dot that is currently selected.
        if (needsInit) {
            needsInit = false
            currentDot = 1//一开始选中的位置为1
        }
    }


    fun removePageChangeListener() {
        viewPager?.removeOnPageChangeListener(pageChangeListener)
    }

    fun setUpWithViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        // The adapter must be set before this call. Any count of 2 or less is treated as a single
        // page.
        if (viewPager.adapter!!.count > 2) {
            //adapter里首尾各多一张辅助页
            pageCount = viewPager.adapter!!.count - 2
            actualCount = viewPager.adapter!!.count
        } else {
            pageCount = 1
            actualCount = 1
        }
        // Removing the listener first keeps repeated calls from registering it twice.
        viewPager.removeOnPageChangeListener(pageChangeListener)
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * Recomputes the counts after the adapter data has changed, without replacing the stored pager
     * or resetting the selected dot.
     */
    fun updateAdapterData(viewPager: ViewPager) {
        if (viewPager.adapter!!.count > 2) {
            //adapter里首尾各多一张辅助页
            pageCount = viewPager.adapter!!.count - 2
            actualCount = viewPager.adapter!!.count
        } else {
            pageCount = 1
            actualCount = 1
        }
        viewPager.removeOnPageChangeListener(pageChangeListener)
        viewPager.addOnPageChangeListener(pageChangeListener)
    }
}
