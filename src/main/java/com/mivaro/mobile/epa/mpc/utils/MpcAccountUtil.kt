/*
 * Returns the last login ID for the current channel. It reads getLastEpaLoginId when
 * MpcInfo.channel is MpcChannelEpa and getLastRongheLoginId otherwise.
 */
package com.mivaro.mobile.epa.mpc.utils

import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil

object MpcAccountUtil {

    /**
     * 最近一次登录账号ID
     */
    val lastLoginId: String?
        get() {
            val loginId = if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa) {
                OfflineCodeUtils.getLastEpaLoginId()
            } else {
                OfflineCodeUtils.getLastRongheLoginId()
            }
            return loginId
        }
}
