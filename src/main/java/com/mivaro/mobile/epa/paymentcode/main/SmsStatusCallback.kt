/*
 * Shows a success toast or a network-failure toast for the result of the SMS status switch.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.mivaro.mobile.epa.kits.utils.ToastUtil

object SmsStatusCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            ToastUtil.showMessage("开通成功")
        } else {
            ToastUtil.showMessage("网络不给力,请稍后再试")
        }
    }
}
