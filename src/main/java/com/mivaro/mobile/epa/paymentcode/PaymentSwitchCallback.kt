/*
 * Saves the switch status only when the request succeeded, so a failed call keeps the previous
 * value; tipDesc is ignored.
 */
package com.mivaro.mobile.epa.paymentcode

import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil

/**
 * 开关请求结果
 */
internal object PaymentSwitchCallback : Function3<Boolean, Boolean, String, Unit> {

    override fun invoke(isSuccess: Boolean, status: Boolean, tipDesc: String) {
        //支付码开关请求成功才去改变
        if (isSuccess) {
            PaymentCodeSPUtil.savePaymentSwitch(status)
        }
    }
}
