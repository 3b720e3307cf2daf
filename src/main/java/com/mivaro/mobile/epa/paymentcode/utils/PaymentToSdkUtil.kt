/*
 * Starts the pay-password setup flow of PayPwdManager. gotoPayPwd gathers the risk token, city,
 * province, coordinates and device id into a PpmInfo, then calls setPayPwd with the shared cookie
 * store and the caller's listener, but only when PaymentCodeCommonUtil.isInSnjr() is true.
 * setPayPwd wraps a Boolean lambda as the listener. setPayPwdH5 hands its lambda to the listener
 * stored on PaymentCodeGlobalInfo.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.app.Activity
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager
import com.mivaro.mobile.epa.paypwdmanager.model.PpmCustomParamBean
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy

object PaymentToSdkUtil {

    /**
     * Wraps the caller's lambda as the SetPayPwdListener that setPayPwd passes on.
     */
    private class SetPayPwdCallback(private val callBack: (isSetSucceed: Boolean) -> Unit) : PayPwdManager.SetPayPwdListener {

    }

    /**
     * Passed as the track listener on every call and declares no overrides here.
     */
    private object DefaultTrackListener : PayPwdManager.TrackListener

    /**
     *跳转设置密码sdk
     */
    fun gotoPayPwd(activity: Activity, isReset: Boolean, listener: PayPwdManager.SetPayPwdListener) {
        val trackListener = DefaultTrackListener
        // isInSnjr 为真时，走sdk的设置密码逻辑
        if (PaymentCodeCommonUtil.isInSnjr()) {
            LogUtils.e("ContentValues", "设置密码流程->走原生流程")
            //标准设置密码流程
            // 风控token
            val payloadUdid = RiskTokenUtil.getInstance().token
            // 获取用户当前所在城市
            val city = RiskInfoProxy.getCity()
            // 获取用户当前所在省份
            val province = RiskInfoProxy.getProvince()
            // 获取用户当前所在纬度
            val lat = RiskInfoProxy.getLatitude().toString()
            // 获取用户当前所在经度
            val lon = RiskInfoProxy.getLongitude().toString()
            val deviceId = DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance())
            // Latitude and longitude are turned into strings before being packed into PpmInfo with
            // the token, city, province and device id.
            val ppmInfo = PpmInfo(payloadUdid, city, province, lat, lon, deviceId)
            val customParamBean = PpmCustomParamBean().setFpPayGuideFlag(false)
            // isReset is passed straight through as the last argument, and the app version comes
            // from the calling activity.
            PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.EPP_ANDROID,
                    "5", "7", DeviceInfoUtil.getVerName(activity),
                    activity, ppmInfo, VolleyRequestController.getInstance().cookieStore, listener, trackListener,
                    isReset)
        }
    }

    fun setPayPwd(activity: Activity, isReset: Boolean, callBack: (isSetSucceed: Boolean) -> Unit) {
        gotoPayPwd(activity, isReset, SetPayPwdCallback(callBack))
    }

    fun setPayPwdH5(activity: Activity, isReset: Boolean, callBack: (isSetSucceed: Boolean, errorMsg: String) -> Unit) {
        // If no listener is stored on PaymentCodeGlobalInfo, the safe call skips the jump and
        // callBack is not invoked.
        PaymentCodeGlobalInfo.listener?.gotoPayPwdH5(activity, isReset, callBack)
    }
}
