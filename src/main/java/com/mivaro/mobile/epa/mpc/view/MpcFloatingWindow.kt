/*
 * Shows a small overlay window anchored to the bottom-right corner, holding an image that can be
 * dragged and tapped. show inflates and measures the layout once, then adds it through the
 * WindowManager; hide removes it and clears the image. setIcon and setImage load the image through
 * Glide and do nothing until show has bound the views. Moving a finger on the drag area shifts the
 * window's offsets. A release after enough travel consumes the event, so the tap callback does not
 * fire.
 */
package com.mivaro.mobile.epa.mpc.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresPermission
import com.bumptech.glide.Glide
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.R
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Describe:
 * 1.Mpc悬浮窗口
 */
@SuppressLint("ClickableViewAccessibility")
class MpcFloatingWindow(context: Context) : View.OnClickListener, View.OnTouchListener {

    /**
     * This is obtained once in init from the constructor's context; show uses its own context only
     * for inflation.
     */
    private var windowManager: WindowManager? = null

    private val MSG_HIDE_FLOATING_WINDOW = 0x01
    private var layoutParams: WindowManager.LayoutParams? = null

    private var rootView: ViewGroup? = null
    private var views: FloatingViews? = null
    /**
     * Guards addView and removeViewImmediate so that repeated show or hide calls do not add or
     * remove the root twice.
     */
    private var beShown = false
    private var beAnimating = false

    private var autoHideHandler: AutoHideHandler? = null

    private var clickListener: OnClickListener? = null

    private val autoHideDelay = 1000L
    private val animDuration = 500L

    private val invalidValue = -1
    /**
     * Holds the measured height of the root after inflation, or -1 until it is measured or when
     * rootView is null.
     */
    private var rootHeight = invalidValue

    // 仅用于区分与记录
    private var downRawX = invalidValue
    private var downRawY = invalidValue
    /**
     * Holds the last pointer position seen. It is updated on each move, so the next move's delta
     * is relative to that position rather than to the down point.
     */
    private var lastRawX = invalidValue
    private var lastRawY = invalidValue

    /**
     * These are scratch values for the current event. The deltas are incremental during MOVE but
     * measure total travel since DOWN on UP.
     */
    private var rawX = invalidValue
    private var rawY = invalidValue
    private var deltaX = invalidValue
    private var deltaY = invalidValue

    init {
        initLayoutParams(context)
    }

    private inner class FloatingViews {
        var llTouchMove: LinearLayout? = null
        var ivCenter: ImageView? = null
    }

    private fun addToWindow() {
        try {
            if (!beShown) {
                beShown = true
                windowManager?.addView(rootView, layoutParams)
            }
        } catch (e: Exception) {
        }
        logLocation(rootView, "After addView rootView\t\t\t")
    }

    /**
     * Inflates and binds the views only the first time, but measures on every call. UNSPECIFIED in
     * both directions gives the content's natural height.
     */
    private fun inflateRootView(context: Context) {
        val inflater = LayoutInflater.from(context)
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.mpc_view_floating_window, null, false) as FrameLayout
            bindViews(rootView)
        }
        rootView?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        rootHeight = rootView?.measuredHeight ?: invalidValue
        logLocation(rootView, "After measure rootView\t\t\t")
    }

    private fun initLayoutParams(context: Context) {
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }

        if (layoutParams == null) {
            layoutParams = WindowManager.LayoutParams()
        }

        layoutParams?.apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION
            // The window is neither focusable nor touch-modal, so key input and touches outside it
            // reach the window beneath.
            flags =
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // With right-bottom gravity, x and y count inward from the right and bottom edges; for
            // example, x = 30 places the window 30 px from the right.
            gravity = Gravity.RIGHT or Gravity.BOTTOM
            format = PixelFormat.TRANSLUCENT
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            x = 0
            y = 0
        }
    }

    private fun bindViews(root: View?) {
        views = FloatingViews().apply {
            ivCenter = root?.findViewById<ImageView>(R.id.ivCenter)
            // The drag area gets both the click and touch listeners. onTouch returns false for
            // DOWN and MOVE, so the view's own click detection still sees the gesture.
            llTouchMove = root?.findViewById<LinearLayout>(R.id.llTouchMove).apply {
                this?.setOnClickListener(this@MpcFloatingWindow)
                this?.setOnTouchListener(this@MpcFloatingWindow)
            }
        }
    }

    private fun logLocation(view: View?, msg: String) {
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
    }

    private fun clearIcon() {
        views?.ivCenter?.setImageResource(0)
    }

    private fun removeFromWindow() {
        try {
            if (beShown) {
                windowManager?.removeViewImmediate(rootView)
                beShown = false
            }
        } catch (e: Exception) {
        }
        logLocation(rootView, "After removeView rootView\t\t")
    }

    @RequiresPermission("android.permission.SYSTEM_ALERT_WINDOW")
    fun show(context: Context): MpcFloatingWindow {
        inflateRootView(context)
        addToWindow()

        return this
    }

    fun hide(): MpcFloatingWindow {
        removeFromWindow()
        clearIcon()

        return this
    }

    /**
     * Uses the application-wide Glide instance rather than one tied to an activity.
     */
    fun setIcon(resId: Int): MpcFloatingWindow {
        views?.ivCenter?.let {
            Glide.with(EpaKitsApplication.getInstance()).load(resId).into(it)
        }

        return this
    }

    fun setImage(url: String): MpcFloatingWindow {
        views?.ivCenter?.let {
            Glide.with(EpaKitsApplication.getInstance()).load(url).into(it)
        }
        return this
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.llTouchMove) {
            clickListener?.onClick()
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX.toInt()
                downRawY = event.rawY.toInt()
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                false
            }
            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX.toInt()
                rawY = event.rawY.toInt()
                deltaX = rawX - lastRawX
                deltaY = rawY - lastRawY

                layoutParams?.apply {
                    // The offsets are subtracted because gravity is right and bottom. Dragging 20
                    // px right gives deltaX = 20, so x drops by 20 and the window moves 20 px
                    // toward the right edge.
                    x += -deltaX
                    y += -deltaY
                }
                windowManager?.updateViewLayout(rootView, layoutParams)

                lastRawX = rawX
                lastRawY = rawY
                false
            }
            // Total travel since DOWN decides the result. A move of (6, 8) gives a distance of 10,
            // which is not below 10, so true is returned and the click is suppressed; a move of
            // (3, 4) gives 5 and the click goes through.
            MotionEvent.ACTION_UP -> {
                rawX = event.rawX.toInt()
                rawY = event.rawY.toInt()
                deltaY = rawY - downRawY
                deltaX = rawX - downRawX
                // 移动距离足够大时视为拖动，拦截点击
                !(sqrt(
                    (abs(deltaX) * abs(deltaX) + abs(deltaY) * abs(deltaY)).toDouble()
                ) < 10)
            }
            else -> false
        }
    }

    /**
     * This replaces any earlier listener.
     */
    fun setOnclickListener(listener: OnClickListener) {
        this.clickListener = listener
    }

    // 悬浮框被点击的回调
    fun interface OnClickListener {
        fun onClick()
    }

    @SuppressLint("HandlerLeak")
    private class AutoHideHandler : Handler()
}
