/*
 * Shows a seconds countdown in an inflated layout, driven by a Handler that re-posts an update
 * message once per second. countStart takes the total and resumes the elapsed count stored in
 * SuspendViewController. Each tick then displays the remaining seconds and reports MSG_END to the
 * listener at zero. countSuspend and countStop write the elapsed count back to the controller, and
 * countContinue restarts ticking without resetting it.
 */
package com.mivaro.mobile.epa.kits.view.suspendview

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivaro.mobile.epa.kits.R
import com.mivaro.mobile.epa.kits.utils.LogUtils

/**
 * The listener gets MSG_CLOSE when the close button is tapped, and MSG_END when the count reaches
 * zero or the delayed close fires.
 */
class CountDownSuspendView(private var context: Context, listener: ICountDownViewListener) : LinearLayout(context) {

    companion object {
        /**开始*/
        const val MSG_START = 601
        /**结束*/
        const val MSG_END = 602
        /**更新*/
        const val MSG_UPDATE = 603
        /**停止*/
        const val MSG_STOP = 604
        /**关闭*/
        const val MSG_CLOSE = 605
    }

    interface ICountDownViewListener {
        fun onUpdate(msg: Int)
    }

    private val tag = "CountDownSuspendView"
    /**
     * These are elapsed seconds; the remaining time shown is remainderSeconds minus this value.
     */
    private var secondsCount: Int = 0
    private var remainderSeconds: Int = 0
    private var countDownViewListener: ICountDownViewListener? = listener
    private val handler = MyHandler()
    /**
     * Only countSuspend sets this to true; every other entry point clears it.
     */
    private var isSuspended: Boolean? = false

    inner class MyHandler : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE -> {
                    // Returns without rescheduling, so ticking stops until countStart or
                    // countContinue posts again.
                    if (!SuspendViewController.getSington().getShowStatus()) {
                        return
                    }

                    val tvCountDown = findViewById<TextView>(R.id.tv_count_down);
                    // For example, remainderSeconds 10 and secondsCount 3 display "7s".
                    tvCountDown.text = (remainderSeconds - secondsCount).toString() + "s"

                    if (remainderSeconds - secondsCount > 0) {
                        // While suspended, a tick neither advances the count nor schedules the
                        // next one.
                        if (isSuspended ?: false) {
                            LogUtils.d(tag, "MSG_UPDATE 111")
                            return
                        }
                        // The display comes before the increment, so a count of 10 shows 10s down
                        // to 1s, then 0s on the eleventh tick, which ends it.
                        secondsCount++
                        handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
                    } else {
                        if (isSuspended ?: false) {
                            LogUtils.d(tag, "MSG_UPDATE 222")
                            return
                        }
                        // This zero makes a later countClose compute a delay from the total.
                        remainderSeconds = 0
                        countDownViewListener?.onUpdate(MSG_END)
                        handler.removeMessages(MSG_UPDATE)
                    }
                }

                MSG_CLOSE -> {
                    // When the delayed close expires, it is reported as MSG_END, the same as a
                    // natural finish.
                    countDownViewListener?.onUpdate(MSG_END)
                    handler.removeMessages(MSG_CLOSE)
                }
            }
        }
    }

    init {
        LinearLayout.inflate(context, R.layout.kits_view_count_down, this)
        val rlCloseBtn = findViewById<RelativeLayout>(R.id.rl_close_btn)
        // The tap only notifies the listener and leaves pending handler messages untouched.
        rlCloseBtn.setOnClickListener( {
            isSuspended = false
            countDownViewListener?.onUpdate(MSG_CLOSE)
        })
    }

    fun countStart(count: Int) {
        isSuspended = false
        remainderSeconds = count
        secondsCount = SuspendViewController.getSington().getCount()
        LogUtils.d(tag, "mRemainderSeconds: " + remainderSeconds + ", mSecondsCount: " + secondsCount)
        // Clearing pending updates before the immediate post keeps only one tick chain alive.
        handler.removeMessages(MSG_UPDATE)
        handler.sendEmptyMessage(MSG_UPDATE)
    }

    fun countStop() {
        isSuspended = false
        handler.removeMessages(MSG_UPDATE)
        handler.removeMessages(MSG_CLOSE)
        // With isNativeShow, the saved count resets to 0, so the next start begins from the full
        // total.
        if (SuspendViewController.getSington().isNativeShow) {
            SuspendViewController.getSington().setCount(0)
        } else {
            SuspendViewController.getSington().setCount(secondsCount)
        }

    }

    fun countContinue() {
        isSuspended = false
        // Pending updates are not removed here, because countSuspend already removed them.
        handler.sendEmptyMessage(MSG_UPDATE)
    }

    fun countSuspend() {
        isSuspended = true
        handler.removeMessages(MSG_UPDATE)
        SuspendViewController.getSington().setCount(secondsCount)
    }

    /**
     * This returns the background ImageView itself, not a resource id.
     */
    fun getBackgroundId() : ImageView{
        return findViewById<ImageView>(R.id.iv_back_ground)
    }

    fun countClose() {
        handler.removeMessages(MSG_UPDATE)
        // The delay is the remaining seconds in milliseconds: with 10 total and 4 elapsed,
        // MSG_CLOSE fires after 6000 ms.
        handler.sendEmptyMessageDelayed(MSG_CLOSE, ((remainderSeconds - secondsCount) * 1000).toLong())
    }
}
