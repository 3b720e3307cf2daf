/*
 * Single entry point for the payment-code feature. getPaymentCode reads the device identifier and
 * fires two requests. Their callbacks, PaymentCodeResultCallback and PaymentSwitchCallback, write
 * the results into PaymentCodeSPUtil. The remaining methods only read or clear that stored state.
 * No result is returned from the requests themselves, so callers read the auth ID and switch state
 * once the callbacks have stored them.
 */
package com.mivaro.mobile.epa.paymentcode

import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.paymentcode.main.sendQueryPaymentCode
import com.mivaro.mobile.epa.paymentcode.main.sendQueryPaymentSwitch
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil
import org.json.JSONException
import java.io.UnsupportedEncodingException

/**
 * 用户付款码
 */

object PaymentCodeProxy {

    fun clearPaymentCode() {
        LogUtils.d("PaymentCodeProxy", "clear payment code")
        PaymentCodeSPUtil.clearAuthId()
    }

    /**
     * 获取支付码认证ID
     * @return String
     */
    fun getPaymentAuthID(logonId: String?): String {
        return PaymentCodeSPUtil.getAuthId(logonId)
    }

    /**
     * 获取付款码
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
     fun getPaymentCode() {
        LogUtils.d("PaymentCodeProxy", "send request")
        val imei = DeviceInfoUtil.getPhoneIMEI(EpaKitsApplication.getInstance())
        // 支付码请求接口
        sendQueryPaymentCode(imei, PaymentCodeResultCallback)
        // 请求支付开关接口
        sendQueryPaymentSwitch(imei, PaymentSwitchCallback)
    }

    /**
     * 获取支付码开关状态
     * @return Boolean
     */
    fun getPaymentSwitchState(): Boolean {
        // Returns whatever PaymentSwitchCallback last saved. That callback writes only on a
        // successful request, so a failed request leaves the earlier value here.
        return PaymentCodeSPUtil.getPaymentSwitch()
    }
}
