/*
 * Keeps a server-time baseline paired with the device's elapsed-realtime clock, and derives the
 * current server time from that pair. setServerTime must run first with a non-empty GMT string;
 * until then getSyncServerTime falls back to the device clock. Inside the epa host, it delegates
 * to the shared SyncServerTimeUtil instead.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.other.TimeUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

import java.util.Date;

/**
 * 同步服务器时间
 *
 */

public class PaySyncServerTimeUtil {

    /**
     * 服务器时间基线
     */
    public static Date serverTime;

    /**
     * 手机运行基线
     */
    public static long elapsedBaseline;

    /**
     * 设置服务器时间基线
     */
    public static void setServerTime(String time) {
        // Null or empty input leaves any earlier baseline unchanged.
        if (!TextUtils.isEmpty(time)) {
            serverTime = TimeUtil.formatGMTDate(time);
            // elapsedRealtime counts from boot and is not shifted when the user changes the wall
            // clock, so the interval stays accurate.
            elapsedBaseline = SystemClock.elapsedRealtime();
            SnStatisticUtils.log("PaySyncServerTimeUtil", serverTime + "::" + elapsedBaseline);
        }
    }

    /**
     * 获取同步过的服务器时间
     */
    public static Date getSyncServerTime() {
        Date date;
        if (PayKernelApplication.isEpa()) {
            date = SyncServerTimeUtil.getSyncServerTime();
        } else {
            if (isSync()) {
                date = new Date();
                //获取当前手机运行时间
                long currentElapsed = SystemClock.elapsedRealtime();
                //计算时间间隔
                long intervals = currentElapsed - elapsedBaseline;
                // For example, a server time of 1,000,000 ms taken at baseline 5,000 with an
                // elapsed time of 8,000 now gives 1,003,000 ms.
                long syncTime = serverTime.getTime() + intervals;
                date.setTime(syncTime);
                SnStatisticUtils.log("PaySyncServerTimeUtil", "getSyncServerTime::" + syncTime);
            } else {
                date = new Date();
                SnStatisticUtils.log("PaySyncServerTimeUtil", "getSyncServerTime系统时间::" + date.getTime());
            }
        }
        return date;
    }

    /**
     * 是否已同服务器时间
     */
    public static boolean isSync() {
        // A null parse result, or a baseline of zero, counts as not synced and makes callers use
        // the local clock.
        return serverTime != null && elapsedBaseline != 0;
    }
}
