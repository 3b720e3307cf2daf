/*
 * Posts a refresh event on a repeating timer, first after one period and then every period. The
 * timer starts in onCreate and stops in onDestroy. A start intent carrying a period extra replaces
 * the timer and task with new ones at that rate. The service cannot be bound.
 */
package com.mivaro.mobile.epa.mpc.home

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.Timer

class MpcHomeService : Service() {

    companion object {
        public const val REFRESH_EVENT = "refresh"
    }

    val TAG = "MpcHomeService"

    internal var refreshTimer = Timer()
    /**
     * Held in milliseconds, so the default is one minute.
     */
    internal var refreshPeriod = 60 * 1000
    internal var refreshTask = MpcHomeRefreshTask()

    fun startRefreshTimer() {
        refreshTimer.schedule(refreshTask, refreshPeriod.toLong(), refreshPeriod.toLong())
    }

    fun stopRefreshTimer() {
        // A cancelled Timer cannot schedule again, so a new timer and task are needed to start
        // refreshing after a cancel.
        refreshTimer.cancel()
        refreshTask.cancel()
    }

    override fun onCreate() {
        startRefreshTimer()
        super.onCreate()
    }

    override fun onDestroy() {
        stopRefreshTimer()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.hasExtra("period")) {
            // The extra is in seconds; for example, a period of 30 becomes 30000 ms. The default
            // of 60 applies only when the extra is present but not an int.
            refreshPeriod = intent.getIntExtra("period", 60) * 1000
            stopRefreshTimer()
            refreshTimer = Timer()
            refreshTask = MpcHomeRefreshTask()
            startRefreshTimer()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
