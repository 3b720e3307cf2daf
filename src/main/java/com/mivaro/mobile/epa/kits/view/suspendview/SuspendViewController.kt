/*
 * Shows one floating countdown view as its own window through the WindowManager, plus a short
 * toast window that can appear when the countdown ends. addView builds the CountDownSuspendView
 * near the bottom-right corner and sends its countdown codes on: some close or destroy the window,
 * and another removes it, may show the toast and calls the registered listeners with the current
 * SuspendViewBean. show, hide and reshow drive the countdown and visibility of the view already
 * added. removeView and ToastHandler take windows down and clear the cached context, window
 * manager and params, so the next addView rebuilds them. mShowStatus and mToastShowing ensure a
 * window is removed only while it is recorded as added. The bean must be set before addView,
 * because the toast text is read from it there and the finish callbacks force-unwrap it.
 */
package com.mivaro.mobile.epa.kits.view.suspendview

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.FunctionUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils

class SuspendViewController {
    /**
     * Set by addView and cleared by every teardown path; while it is null the window manager
     * getter returns null and show, hide and reshow leave visibility alone.
     */
    private var mContext: Context? = null
    /**
     * Backs the layoutParams getter; teardowns null it so the next access rebuilds it from the
     * current mPosX and mPosY.
     */
    private var wmParams: WindowManager.LayoutParams? = null
    private var toastLayoutParams: WindowManager.LayoutParams? = null
    private var mWindowManager: WindowManager? = null

    private var mCountDownSuspendView: CountDownSuspendView? = null
    private var mToastSuspendView: ToastSuspendView? = null

    private var mSuspendViewExtListener: ISuspendViewListener? = null
    private var mSuspendViewFinishExtListener: ISuspendViewListener? = null
    private var mBackgroundViewListener: IBackgroundViewListener? = null

    private var mPosX: Int = 0
    private var mPosY: Int = 0

    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var mLastTouchTimeMillis: Long = 0

    /**
     * Filled once from the first context and not cleared by any teardown.
     */
    private var mDisplayMetrics: DisplayMetrics? = null
    private var mStatusBarHeight = 0f
    private var mSuspendViewBean: SuspendViewBean? = null

    /**
     * True only from a successful countdown-window add until its removal; closeView and removeView
     * check it so the window is not removed twice.
     */
    private var mShowStatus = false
    /**
     * Same guard for the toast window, cleared by whichever path removes it first.
     */
    private var mToastShowing = false

    private val TAG = "SuspendViewController"
    /**
     * Raw-pixel tolerance in ACTION_UP: down at (100,200) and up at (110,190) is within 15 px on
     * both axes, so it is a click; up at (120,200) is a drag and starts the edge animation.
     */
    private val touchSlop = 15.0f
    private var moveable = true
    /**
     * addView sets mPosY to screen height minus FunctionUtil.dip2px of this value; if dip2px gives
     * 390 on a 1920 px screen, y is 1530.
     */
    private var mBottomOffsetDp = 130
    /**
     * Reset to 0 by each toast teardown and by addView when a toast removal was still pending.
     */
    private var mCount: Int? = 0
    private var mToastState = 2
    private var mToastHandler: ToastHandler = ToastHandler()
    private var mToastMessage: String? = ""
    /**
     * Last close code from the countdown view (605 or 604), reset to 0 by addView and the
     * teardowns; the 602 branch reads it to choose its path.
     */
    private var mCloseReason: Int? = 0
    /**
     * Set by removeView(true), cleared by addView; showToastView declines only when this,
     * mToastShowing and mHidden are all true.
     */
    private var mClearData: Boolean? = false
    /**
     * Read once when the controller is constructed and not re-read afterwards.
     */
    private var msgCallback: EpaKitsApplication.MsgCallback? = EpaKitsApplication.getMsgCallback()
    private var mHidden: Boolean? = false
    private val MSG_REMOVE_TOAST = 607
    private val MSG_REMOVE_VIEW = 608
    var isNativeShow: Boolean = false
    var isH5Show: Boolean = false
    var isSNFMPShow: Boolean = false

    /**
     * Returns null until a context has been set; createMoveAnimator and updateViewPosition
     * force-unwrap it.
     */
    private val displayMetrics: DisplayMetrics?
        get() {
            if (mDisplayMetrics == null) {
                mContext?.let {
                    mDisplayMetrics = it.resources?.displayMetrics
                }
            }
            return mDisplayMetrics
        }

    private val layoutParams: WindowManager.LayoutParams
        get() {
            if (wmParams == null) {
                wmParams = WindowManager.LayoutParams()
                setupLayoutParams()
            }
            return wmParams!!
        }

    private fun getToastLayoutParams(): WindowManager.LayoutParams {
        if (toastLayoutParams == null) {
            toastLayoutParams = WindowManager.LayoutParams()
            setupToastLayoutParams()
        }
        return toastLayoutParams!!
    }

    /**
     * Null whenever mContext is null, which is what the windowManager != null checks before each
     * removal rely on.
     */
    private val windowManager: WindowManager?
        get() {
            if (mWindowManager == null) {
                mContext?.let {
                    mWindowManager = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                }
            }
            return mWindowManager
        }

    val isExistence: Boolean
        get() = mCountDownSuspendView != null

    /**
     * False after hide, because hide sets the view GONE but leaves it attached.
     */
    val isShowing: Boolean
        get() = isExistence && mCountDownSuspendView?.visibility == View.VISIBLE

    /**
     * Linear interpolation, truncated by toInt: from (300,800) to (0,800) at fraction 0.5 gives
     * (150,800).
     */
    inner class PointEvaluator : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, from: Any, to: Any): Any {
            val startPoint = from as Point
            val endPoint = to as Point
            val x = startPoint.x + fraction * (endPoint.x - startPoint.x)
            val y = startPoint.y + fraction * (endPoint.y - startPoint.y)
            return Point(x.toInt(), y.toInt())
        }

    }

     /*移动view动画*/
    private fun createMoveAnimator(view: View, x: Float, y: Float): ValueAnimator {
        // Snaps to the nearer side: with width 1080, a release at x=400 animates toward 0 and one
        // at 700 toward 1080; y stays fixed. Through updateViewPosition, target 1080 clamps to
        // offset 0 (flush right) and target 0 gives width minus view width (flush left).
        val animator = if (x <= displayMetrics!!.widthPixels / 2) {
            ValueAnimator.ofObject(PointEvaluator(), Point(x.toInt(), y.toInt()), Point(0, y.toInt()))
        } else {
            ValueAnimator.ofObject(PointEvaluator(), Point(x.toInt(), y.toInt()), Point(displayMetrics!!.widthPixels, y.toInt()))
        }

        animator.addUpdateListener { animation ->
            val pos = animation.animatedValue as Point
            updateViewPosition(view, pos.x.toFloat(), pos.y.toFloat(), true)
        }
        animator.duration = 160
        return animator
    }

    /**
     * 添加自定义通用悬浮图标
     * @param context
     */
    fun addView(context: Context) {
        addView(context, null)
    }

    /**
     * 得到状态栏高度
     * @param context
     * @return
     */
    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks the platform dimension up by name and returns 0 if the resource is absent.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            result = context.resources.getDimensionPixelSize(resId)
        }
        return result
    }

    /*设置悬浮控件layout params*/
    private fun setupLayoutParams() {
        // No window type is set, so the constructor's default application type applies;
        // FLAG_NOT_FOCUSABLE lets key input go to the windows behind, and TOP|RIGHT gravity makes
        // x an offset from the right edge.
        wmParams?.format = PixelFormat.RGBA_8888
        wmParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        wmParams?.gravity = Gravity.TOP or Gravity.RIGHT
        wmParams?.run {
            x = mPosX
            y = mPosY
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * 关闭倒计时类控件
     */
    fun closeView() {
        LogUtils.d(TAG, "closeView")
        // The countdown is closed even when the window is not shown; unlike removeView(true), the
        // context and params are kept.
        mCountDownSuspendView?.countClose()
        try {
            if (windowManager != null && mCountDownSuspendView != null && mShowStatus) {
                LogUtils.d(TAG, "closeView removeSuspend")
                mShowStatus = false
                windowManager?.removeView(mCountDownSuspendView)
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
            msgCallback?.onUpdate("closeViewException", e.toString())
        }
    }

    /*设置toast layout params*/
    private fun setupToastLayoutParams() {
        toastLayoutParams?.format = PixelFormat.RGBA_8888
        toastLayoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        toastLayoutParams?.gravity = Gravity.CENTER
        toastLayoutParams?.run {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * 展示toastView
     */
    private fun showToastView() {
        try {
            LogUtils.d(TAG, "showToastView")
            // Skipped when the message is empty or there is no context; mToastMessage is taken
            // from the bean's endMsg at the end of addView.
            if (!(mClearData == true && mToastShowing && mHidden == true) && !TextUtils.isEmpty(mToastMessage) && mContext != null) {
                mToastSuspendView = ToastSuspendView(mContext!!, mToastMessage)
                LogUtils.d(TAG, "addToastView")
                windowManager?.addView(mToastSuspendView, getToastLayoutParams())
            } else {
                msgCallback?.onUpdate("addToastView", "don't add toastView")
                return
            }
        } catch (e: Exception) {
            // A failed add runs the same teardown as ToastHandler, so a new addView is needed
            // afterwards.
            LogUtils.logException(e)
            msgCallback?.onUpdate("addToastViewException", e.toString())
            mToastSuspendView = null
            mWindowManager = null
            mContext = null
            wmParams = null
            toastLayoutParams = null
            mCloseReason = 0
            setCount(0)
            return
        }
        // Only a successful add reaches here; the delayed message is handled by ToastHandler after
        // 2000 ms.
        mToastShowing = true
        mToastState = 0
        // 2秒后移除toastView
        mToastHandler.sendEmptyMessageDelayed(MSG_REMOVE_TOAST, 2000L)
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that first
     * obtains the singleton.
     */
    inner class ToastHandler : Handler() {
        override fun handleMessage(msg: Message) {
            LogUtils.d(TAG, "ToastHandler: " + msg.what)
            if (msg.what == MSG_REMOVE_TOAST) {
                try {
                    if (windowManager != null && mToastSuspendView != null && mToastShowing) {
                        LogUtils.d(TAG, "toastView removed")
                        windowManager?.removeView(mToastSuspendView)
                        mToastShowing = false
                    }
                } catch (e: Exception) {
                    LogUtils.logException(e)
                    msgCallback?.onUpdate("removeToastViewException", e.toString())
                }

                // Runs even when the removal was skipped or threw; mCountDownSuspendView is not
                // cleared here, so isExistence stays true.
                mToastSuspendView = null
                mWindowManager = null
                mContext = null
                wmParams = null
                toastLayoutParams = null
                mCloseReason = 0
                setCount(0)
            }
        }
    }

     /*更新悬浮窗控件位置*/
    private fun updateViewPosition(v: View, posX: Float, posY: Float, isOrigin: Boolean) {
        if (mContext != null) {
            // Screen coordinates become gravity offsets: width 1080, posX 200 and view width 150
            // give x=730; posY 600 minus a 72 px status bar gives y=528.
            if (isOrigin) {
                // With right gravity x counts from the right edge, so the left-edge position is mirrored.
                layoutParams.x = (displayMetrics!!.widthPixels - posX.toInt() - v.width).coerceAtLeast(0)
                layoutParams.y = (posY - mStatusBarHeight).toInt()
            } else {
                layoutParams.x = posX.toInt()
                layoutParams.y = posY.toInt()
            }
            // Force-unwrapped, so the method relies on mContext being set when it is called.
            windowManager!!.updateViewLayout(v, layoutParams)
        }
    }

    fun getCount(): Int {
        return mCount!!
    }

    fun setCount(num: Int) {
        mCount = num
    }

    fun getShowStatus(): Boolean {
        return mShowStatus
    }

    fun setShowStatus(isShow: Boolean) {
        mShowStatus = isShow
    }

    fun getSuspendViewBean(): SuspendViewBean? {
        return mSuspendViewBean
    }

    fun setSuspendViewBean(bean: SuspendViewBean?) {
        mSuspendViewBean = bean
    }

    /**
     * 隐藏悬浮窗控件
     */
    fun hide() {
        LogUtils.d(TAG, "hide")
        // The view stays attached; only the countdown pauses and, if a context exists, the view
        // turns GONE.
        mHidden = true
        mCountDownSuspendView?.countSuspend()
        if (mContext != null) {
            mCountDownSuspendView?.visibility = View.GONE
        }
    }

    /*点击悬浮控件*/
    fun onClickChild() {
        if (mCountDownSuspendView == null) {
            return
        }

        // Restores full opacity and records the touch time, then pauses the countdown.
        layoutParams.alpha = 1f
        mLastTouchTimeMillis = System.currentTimeMillis()
        windowManager!!.updateViewLayout(mCountDownSuspendView, layoutParams)
        mCountDownSuspendView?.countSuspend()
    }

    /**
     * @param isDestroy 为true时同时清除悬浮控件相关数据
     */
    fun removeView(isDestroy: Boolean) {
        LogUtils.d(TAG, "removeView: $isDestroy")
        // Both removals share one try block, so if the countdown-window removal throws, the toast
        // removal is skipped.
        mCountDownSuspendView?.countStop()
        try {
            if (windowManager != null && mCountDownSuspendView != null && mShowStatus) {
                LogUtils.d(TAG, "removeView removeSuspend")
                mShowStatus = false
                windowManager?.removeView(mCountDownSuspendView)
            }
            if (windowManager != null && mToastSuspendView != null && mToastShowing) {
                LogUtils.d(TAG, "removeView removeToast")
                mToastShowing = false
                windowManager?.removeView(mToastSuspendView)
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
            msgCallback?.onUpdate("removeViewException", e.toString())
        }

        // Clears the context, window manager, params, view and close reason, and cancels any
        // pending toast removal; toastLayoutParams and mCount are left as they are.
        if (isDestroy) {
            mClearData = true
            mWindowManager = null
            mContext = null
            wmParams = null
            mCountDownSuspendView = null
            mCloseReason = 0
            mToastHandler.removeMessages(MSG_REMOVE_TOAST)
        }
    }

    /**
     * 继续悬浮窗控件的计时
     */
    fun reshow() {
        LogUtils.d(TAG, "reshow")
        mHidden = false
        // Unlike show, which restarts with a new count, this resumes the paused countdown.
        mCountDownSuspendView?.countContinue()
        if (mContext != null) {
            mCountDownSuspendView?.visibility = View.VISIBLE
        }
    }

    fun setBackgroundViewListener(listener: IBackgroundViewListener) {
        mBackgroundViewListener = listener
    }

    fun setMoveable(moveable: Boolean) {
        this.moveable = moveable
    }

    fun setSuspendViewListener(listener: ISuspendViewListener) {
        mSuspendViewExtListener = listener
    }

    /**
     * 开始悬浮窗控件的计时
     * @param count 倒计时数
     */
    fun show(count: Int) {
        LogUtils.d(TAG, "show")
        mHidden = false
        mCountDownSuspendView?.countStart(count)
        if (mContext != null) {
            mCountDownSuspendView?.visibility = View.VISIBLE
        }
    }

    /**
     * 添加倒计时类悬浮图标
     * @param context
     * @param suspendViewFinishExt 添加控件关闭回调
     */
    fun addView(context: Context, suspendViewFinishExt: ISuspendViewListener?) {
        LogUtils.d(TAG, "addView")
        // Refuses to add a window for an activity already destroyed.
        if (context is Activity && ActivityLifeCycleUtil.isActivityDestory(context)) {
            LogUtils.d(TAG, "activity is destory")
            return
        }


        // Replaced only when non-null, so addView(context) keeps an earlier finish listener.
        if (suspendViewFinishExt != null) {
            this@SuspendViewController.mSuspendViewFinishExtListener = suspendViewFinishExt
        }

        this@SuspendViewController.mCloseReason = 0
        this@SuspendViewController.mClearData = false
        // A toast still waiting for its timed removal is taken down with the old window manager now,
        // and the count is reset as that removal would have done.
        if (mToastHandler.hasMessages(MSG_REMOVE_TOAST)) {
            setCount(0)
        }
        mToastHandler.removeMessages(MSG_REMOVE_TOAST)
        try {
            if (windowManager != null && mToastSuspendView != null && mToastShowing) {
                windowManager?.removeView(mToastSuspendView)
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
        mToastShowing = false
        mToastSuspendView = null
        // The window manager and params are cleared so they are rebuilt from the new context.
        mContext = context
        mWindowManager = null
        wmParams = null
        mCountDownSuspendView = CountDownSuspendView(this@SuspendViewController.mContext!!, object : CountDownSuspendView.ICountDownViewListener {
            override fun onUpdate(msg: Int) {
                LogUtils.d(TAG, "onUpdate msg: $msg")
                when (msg) {
                    // 605 records the code and calls closeView, which removes the window but keeps
                    // the context.
                    605 -> {
                        this@SuspendViewController.mCloseReason = 605
                        closeView()
                    }
                    602 -> {
                        if (this@SuspendViewController.mCloseReason != null && this@SuspendViewController.mCloseReason == 604) {//时间为0后回调onFinish，作为倒计时结束的唯一的回调，因此放在此统一调用供外部使用
                            LogUtils.d(TAG, "user exit")
                            if (this@SuspendViewController.mShowStatus) {
                                removeView(true)
                            }

                        } else {
                            // Removes without destroying, reports "time up", and shows the toast
                            // only while the network is connected. After a 604, removeView(true)
                            // has already cleared mShowStatus, so the check above is false unless
                            // setShowStatus set it again.
                            if (this@SuspendViewController.mShowStatus) {
                                removeView(false)
                            }
                            msgCallback?.onUpdate(TAG, "time up")
                            if (DeviceInfoUtil.isNetworkConnected(context)) {
                                showToastView()
                            }
                        }

                        // Both listeners get the same bean, force-unwrapped, so it must be set
                        // before the countdown ends.
                        if (this@SuspendViewController.mSuspendViewExtListener != null) {
                            this@SuspendViewController.mSuspendViewExtListener?.onFinish(this@SuspendViewController.mSuspendViewBean!!)
                        }
                        if (this@SuspendViewController.mSuspendViewFinishExtListener != null) {
                            this@SuspendViewController.mSuspendViewFinishExtListener?.onFinish(this@SuspendViewController.mSuspendViewBean!!)
                        }
                    }
                    // 604 records the code and fully destroys the controller's window state.
                    604 -> {
                        this@SuspendViewController.mCloseReason = 604
                        removeView(true)
                    }
                }
            }

        })

        // Set after wmParams was nulled and before the first layoutParams access below, so the new
        // params take this y; mPosX stays 0, keeping the view flush right.
        this@SuspendViewController.mPosY = DeviceInfoUtil.getScreenHeight(this@SuspendViewController.mContext) - FunctionUtil.dip2px(this@SuspendViewController.mContext, mBottomOffsetDp.toFloat())
        try {
            // On failure mShowStatus stays false and the window manager and params are cleared,
            // but the new view object remains referenced.
            windowManager?.addView(mCountDownSuspendView, layoutParams)
        } catch (e: Exception) {
            LogUtils.logException(e)
            msgCallback?.onUpdate("addViewException", e.toString())
            mContext = null
            mWindowManager = null
            wmParams = null
            return
        }

        this@SuspendViewController.mShowStatus = true

        // Measuring with zero specs (unspecified mode) gives the view a measured size before the
        // background listener runs.
        mCountDownSuspendView?.measure(0, 0)
        if (mBackgroundViewListener != null) {
            this@SuspendViewController.mBackgroundViewListener?.onShowBackground(mSuspendViewBean?.imageUrl, this@SuspendViewController.mCountDownSuspendView?.getBackgroundId())
        }
        // Cached for updateViewPosition, which subtracts it from raw y.
        this@SuspendViewController.mStatusBarHeight = getStatusBarHeight(this@SuspendViewController.mContext!!).toFloat()
        mLastTouchTimeMillis = System.currentTimeMillis()

        // Read once here; a bean set later changes the toast text only on the next addView.
        mToastMessage = mSuspendViewBean?.endMsg
    }

    inner class WindowTouchListener : View.OnTouchListener {
        /**
         * When moveable, every event is consumed; otherwise false lets the view handle it itself.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (moveable) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownRawX = event.rawX
                        touchDownRawY = event.rawY
                        touchDownX = event.x
                        touchDownY = event.y

                        layoutParams.alpha = 1f
                        mLastTouchTimeMillis = System.currentTimeMillis()
                        windowManager!!.updateViewLayout(v, layoutParams)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        mLastTouchTimeMillis = System.currentTimeMillis()
                        // Keeps the grab offset: touched 20 px into the view with the finger at
                        // raw x 500, the view's left edge goes to 480.
                        updateViewPosition(v, event.rawX - touchDownX, event.rawY - touchDownY, true)
                    }

                    MotionEvent.ACTION_UP -> {
                        if (event.rawX >= touchDownRawX - touchSlop && event.rawX <= touchDownRawX + touchSlop && event.rawY >= touchDownRawY - touchSlop && event.rawY <= touchDownRawY + touchSlop) {
                            v.performClick()
                        } else {
                            createMoveAnimator(v, event.rawX, event.rawY).start()
                        }
                        mLastTouchTimeMillis = System.currentTimeMillis()
                        // Resumes the countdown after every release, taps included.
                        mCountDownSuspendView?.countContinue()
                    }
                }
                return true
            }

            return false
        }

    }

    interface ISuspendViewListener {
        fun onFinish(suspendViewBean: SuspendViewBean)
    }

    interface IBackgroundViewListener {
        /**
         * Gets the bean's image URL and the view's background ImageView after a successful
         * addView.
         */
        fun onShowBackground(imgUrl: String?, imageView: ImageView?)
    }


    companion object {
        //lazy with SYNCHRONIZED模式创建报英 Double check locking, 这种模式在多线程情况下能保证只有一个线程会创造出对象
        private val instance: SuspendViewController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SuspendViewController() }

        /**
         * Returns the same lazily created instance on every call.
         */
        fun getSington(): SuspendViewController {
            return instance
        }
    }

}
