/*
 * Floating image window added straight to the WindowManager. The constructor builds layout params
 * anchored bottom-right, then inflates the view and measures it; show and hide add or remove the
 * view at most once each, guarded by attached. Dragging the image changes the window's x and y
 * offsets, and a short drag still counts as a click. A mask over the image can swallow touches and
 * later fade out. The setters return this so calls can be chained.
 */
package com.mivaro.mobile.epa.mpc.home

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.utils.ImageLoader

class MpcHomeFloatView constructor(val context: Context) : View.OnTouchListener {

    private var rootView: FrameLayout? = null
    private var imageView: ImageView? = null
    private var maskView: View? = null
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null

    /**
     * True only while rootView is in the window, so addView and removeViewImmediate never run
     * twice in a row for the same state.
     */
    private var attached = false
    private var statusBarHeight = 0
    private var screenHeight = 0
    private val unsetValue = -1

    //后添加的默认没有size 用measure 的方式获取高度
    private var rootHeight = -1

    /**
     * Last pointer position during a drag; it is reset after each move so each delta covers only
     * that step.
     */
    private var downRawX = unsetValue
    private var downRawY = unsetValue
    private var rawX = unsetValue
    private var rawY = unsetValue
    private var deltaX = unsetValue
    private var deltaY = unsetValue

    //手指按下的点
    private var pressX = unsetValue
    private var pressY = unsetValue

    init {
        initLayoutParams()
        initLayout()
    }

    private fun initLayout() {
        val inflater = LayoutInflater.from(context)
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mpc_view_home_float, null, false) as FrameLayout
            bindViews(rootView)
        }
        // window.addView 后添加的默认没有size 用measure 的方式获取高度
        rootView?.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rootHeight = rootView?.measuredHeight ?: unsetValue
        // Looked up by name in the system "android" package; if it is missing the id is 0 and
        // statusBarHeight stays 0.
        val idStatus_bar_height = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (idStatus_bar_height > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(idStatus_bar_height)
        }
        screenHeight = context.resources.displayMetrics.heightPixels
    }

    private fun initLayoutParams() {
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        if (layoutParams == null) {
            layoutParams = WindowManager.LayoutParams()
        }
        layoutParams?.let {
            it.type = WindowManager.LayoutParams.TYPE_APPLICATION
            // NOT_TOUCH_MODAL passes touches outside this window to the windows behind it, and
            // NOT_FOCUSABLE keeps key input away from it.
            it.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
            // With RIGHT|BOTTOM gravity, x and y are distances from the right and bottom edges,
            // not from the top-left corner.
            it.gravity = Gravity.RIGHT or Gravity.BOTTOM
            it.format = PixelFormat.TRANSLUCENT
            it.width = WindowManager.LayoutParams.WRAP_CONTENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            // 10dp from the right and 60dp from the bottom; at density 3 that gives x=30 and y=180
            // px.
            it.x = (context.resources.displayMetrics.density * 10).toInt()
        }
        layoutParams?.y = (context.resources.displayMetrics.density * 60).toInt()
    }

    private fun bindViews(rootView: View?) {
        imageView = rootView?.findViewById<View>(R.id.image) as ImageView
        maskView = rootView?.findViewById<View>(R.id.maskView)
        val close = rootView.findViewById<View>(R.id.close) as ImageView
        // The close button hides the window; touches on the image come to onTouch, which drags the
        // window.
        close.setOnClickListener { hide() }
        imageView?.setOnTouchListener(this)
    }

    /**
     * 显示悬浮框
     */
    private fun addToWindow() {
        // Any exception from addView is swallowed; attached is then still false, so a later show()
        // tries again.
        try {
            if (!attached) {
                windowManager?.addView(rootView, layoutParams)
                attached = true
            }
        } catch (e: Exception) {
        }

    }

    /**
     * 移除悬浮框
     */
    private fun removeFromWindow() {
        try {
            if (attached) {
                // If removal throws, attached stays true and the view counts as still shown.
                windowManager?.removeViewImmediate(rootView)
                attached = false
            }
        } catch (e: Exception) {
        }

    }

    private fun fadeOutMask() {
        // Fades from 0.2 to fully clear in 150 ms; onAnimationEnd then sets GONE so the mask stops
        // catching touches.
        val objectAnimator = ObjectAnimator.ofFloat(maskView!!, "alpha", 0.2f, 0.0f)
        objectAnimator.duration = 150
        objectAnimator.start()
        objectAnimator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                maskView!!.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
    }

    /**
     * 全局控制显示
     */
    fun show() {
        addToWindow()
    }

    /**
     * 全局控制隐藏
     */
    fun hide() {
        removeFromWindow()
    }

    fun setImageUrl(url :String):MpcHomeFloatView {
        // Returns early without loading when ActivityLifeCycleUtil.isActivityDestory(context)
        // reports true.
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            return this
        }
        if (imageView == null) {
            return this
        }
        // The same default drawable is shown while loading and when loading fails.
        val options = RequestOptions()
                .placeholder(R.drawable.mpc_home_float_default_v2)
                .error(R.drawable.mpc_home_float_default_v2)
        ImageLoader.load(url,options,imageView!!)
        return this
    }
    fun setImageClickListener(listener: View.OnClickListener): MpcHomeFloatView{
        imageView?.setOnClickListener(listener)
        return this
    }

    fun updateMasked(masked: Boolean) {
        // Does nothing until the view is attached.
        if (!attached) {
            return
        }
        if (masked) {
            maskView!!.alpha = 0.2f
            maskView!!.visibility = View.VISIBLE
            // 遮罩显示时消费所有触摸事件
            maskView!!.setOnTouchListener { _, _ -> true }
        }else {
            // Already hidden, so no fade is started.
            if (maskView!!.visibility == View.GONE) {
                return
            }
            fadeOutMask()
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event matches no branch and falls through to false.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressX = event.rawX.toInt()
                pressY = event.rawY.toInt()
                downRawX = event.rawX.toInt()
                downRawY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX.toInt()
                rawY = event.rawY.toInt()
                // The change since the previous move; it is subtracted because the offsets count
                // from the right and bottom edges. A finger moving 15 px right gives deltaX 15, x
                // drops by 15, and the window moves right.
                deltaX = rawX - downRawX
                deltaY = rawY - downRawY
                layoutParams?.apply {
                    x -= deltaX
                    // Only the top is limited: with screen 2000, status bar 60 and rootHeight 200,
                    // y never goes above 1740. Nothing stops y from going below zero.
                    y = Math.min(y - deltaY, screenHeight - statusBarHeight - rootHeight)
                }
                windowManager?.updateViewLayout(rootView, layoutParams)
                downRawX = rawX
                downRawY = rawY
            }

            MotionEvent.ACTION_UP -> {
                rawX = event.rawX.toInt()
                rawY = event.rawY.toInt()
                // Measured from the first press, not from the last move, to get the whole
                // gesture's displacement.
                deltaX = rawX - pressX
                deltaY = rawY - pressY
                //当滑动距离小于20 px时认为是点击，不消费事件
                return !(Math.sqrt((Math.abs(deltaX) * Math.abs(deltaX) + Math.abs(deltaY) * Math.abs(deltaY)).toDouble()) < 20)
            }
        }
        // DOWN and MOVE are not consumed, so the ImageView keeps getting the event stream it needs
        // to detect clicks.
        return false
    }
}
