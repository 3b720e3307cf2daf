/*
 * Process-wide settings and host callbacks that MpcUtil.Builder setters write and other code
 * reads. Every field is a mutable global, so the last write wins. checkEnv and the three channel
 * checks all compare against channel, which setChannel also uses to pick sourceChannelId.
 */
package com.mivaro.mobile.epa.mpc

import com.mivaro.mobile.epa.kits.common.SourceConfig
import org.apache.http.client.CookieStore

object MpcInfo {
    var cookieStore: CookieStore? = null

    var h5CallBack: MpcUtil.MpcH5CallBack? = null
    var autoLogon: MpcUtil.MpcAutoLogon? = null
    var addIcon: MpcUtil.MpcAddIcon? = null
    var pageRouter: MpcUtil.MpcPageRouterDelegate? = null
    var mpcCodeListener: MpcUtil.MpcCodeListener? = null

    var appId = ""
    var source = SourceConfig.SourceType.EPP_ANDROID
    var version = "1.0"
    var channel = MpcUtil.MpcChannelType.MpcChannelEpa
    var cityCode = "025"
    val cityNo = "025"
    val cityName = "南京市"
    var sourceChannelId = "SNJR"
    val currVersion = "6.6.23" // 当前版本号
    var appVersionName = ""//主app的versionName

    val mockCityNo = "021"
    val mockCityName = "上海市"


    fun checkEnv(): Boolean {
        if (MpcInfo.isEpa()) {
            return true
        }
        // Outside the Epa channel, autoLogon, h5CallBack and mpcCodeListener must all be set.
        // pageRouter, addIcon and cookieStore are not checked.
        return !(MpcInfo.autoLogon == null || MpcInfo.h5CallBack == null || MpcInfo.mpcCodeListener == null)
    }

    fun isYg(): Boolean {
        return MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelRH
    }

    fun isXd(): Boolean {
        return MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelRHXD
    }

    fun isEpa(): Boolean {
        return MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa
    }


}
