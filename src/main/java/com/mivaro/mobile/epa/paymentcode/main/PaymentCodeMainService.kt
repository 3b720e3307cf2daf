/*
 * Unbound background service that, while alive, posts PaymentCodeMainEvent messages on the default
 * EventBus from one shared Timer: code "03" every 60 seconds and code "04" at an interval read
 * from PaymentCodeSPUtil. onCreate schedules both tasks. Each onStartCommand replaces only the
 * "04" task, so every start restarts its countdown. onDestroy cancels the timer and then clears
 * the stored interval.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class PaymentCodeMainService : Service() {

    var timer: Timer = Timer()

    /**
     * In milliseconds, and used as both the first delay and the period, so the first "03" event
     * comes 60 s after onCreate.
     */
    val createPaymentCodePeriod: Int = 60000

    private val initialDelay: Int = 500

    var queryNoPayOrderTask: TimerTask = object : TimerTask() {
        override fun run() {
            EventBus.getDefault().post(PaymentCodeMainEvent("04", ""))
        }
    }

    var createPaymentCodeTask: TimerTask = object : TimerTask() {
        override fun run() {
            EventBus.getDefault().post(PaymentCodeMainEvent("03", ""))
        }
    }


    fun startTimers() {
        timer.schedule(createPaymentCodeTask, createPaymentCodePeriod.toLong(), createPaymentCodePeriod.toLong())
        timer.schedule(queryNoPayOrderTask, PaymentCodeSPUtil.getQueryOrderDelay(), PaymentCodeSPUtil.getQueryOrderDelay())
    }

    fun stopTimers() {
        timer.cancel()
        createPaymentCodeTask.cancel()
        queryNoPayOrderTask.cancel()
    }


    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        startTimers()
        super.onCreate()
    }


    override fun onDestroy() {
        stopTimers()
        PaymentCodeSPUtil.clearQueryOrderDelay()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A cancelled TimerTask cannot be scheduled again, so a new task is built before it goes
        // back on the same timer.
        queryNoPayOrderTask.cancel()
        queryNoPayOrderTask = object : TimerTask() {
            override fun run() {
                EventBus.getDefault().post(PaymentCodeMainEvent("04", ""))
            }
        }
        timer.schedule(queryNoPayOrderTask, PaymentCodeSPUtil.getQueryOrderDelay(), PaymentCodeSPUtil.getQueryOrderDelay())
        return super.onStartCommand(intent, flags, startId)
    }
}
