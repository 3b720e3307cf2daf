/*
 * Produces the current time as a "yyyyMMddHHmmss" string in GMT+8. After setTimeFromResponse has
 * stored a server time, it adds the elapsed realtime since that call to the stored time. Before
 * that, it falls back to SyncServerTimeUtil.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.os.SystemClock
import android.text.TextUtils
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object PaymentCodeTimeSyncUtils {
    private var syncElapsedTime = 0L // 同步时的手机本地开机时长
    private var serverTime = "" // 服务器同步时间

    fun getPaymentCodeCurrentTime(): String {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE)
        format.timeZone = TimeZone.getTimeZone("GMT+8")
        return if (TextUtils.isEmpty(serverTime)) {
            val serverDate = SyncServerTimeUtil.getSyncServerTime()
            format.format(serverDate)
        } else {
            val date = format.parse(serverTime)
            // Elapsed realtime does not follow changes to the device's wall clock. For example, a
            // sync at elapsed 10000 ms and a call at 25000 ms give the stored server time plus 15
            // s.
            val currentTime = date.time + (elapsedRealtime - syncElapsedTime)
            format.format(Date(currentTime))
        }
    }

    fun setTimeFromResponse(cacheDate: String?) {
        // A null value stores an empty string, which sends later calls to the fallback. A
        // non-empty value must match "yyyyMMddHHmmss" for the parse in getPaymentCodeCurrentTime
        // to succeed.
        serverTime = cacheDate ?: ""
        syncElapsedTime = SystemClock.elapsedRealtime()
    }
}
