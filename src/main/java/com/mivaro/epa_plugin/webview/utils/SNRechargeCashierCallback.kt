/*
 * Gives recharge results the same (status, message) mapping that SNPayCashierCallback gives, for
 * the SNRechargePay SDK's result type, so callers of toRechargePay and the SNPay flows see one
 * format.
 */
package com.mivaro.epa_plugin.webview.utils

import android.text.TextUtils

import com.mivaro.mobile.rechargepaysdk.pay.CashierInterface
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay

class SNRechargeCashierCallback(val callBack: (String,String)->Unit) : CashierInterface {

    override fun onCashierUpdate(
        sdkResult: SNRechargePay.SDKResult?,
        reserve: Map<String, Any?>?
    ) {
        when (sdkResult) {
            SNRechargePay.SDKResult.SUCCESS -> {
                callBack.invoke("success", "")
            }
            SNRechargePay.SDKResult.FAILURE -> {
                callBack.invoke("fail", "付款失败")
            }
            SNRechargePay.SDKResult.ABORT -> {
                callBack.invoke("cancel", "操作已取消")
            }
            SNRechargePay.SDKResult.NEEDLOGON -> {
                callBack.invoke("fail", "")
            }
            SNRechargePay.SDKResult.ERROR -> {
                // A missing key or empty value falls through to the generic network-error message;
                // return stops a second invoke after a usable payErrorMsg.
                if (reserve?.containsKey("payErrorMsg") == true) {
                    val anyKey = reserve["payErrorMsg"] as String
                    if (!TextUtils.isEmpty(anyKey)) {
                        callBack.invoke("fail", "${reserve["payErrorMsg"]}")
                        return
                    }
                }
                callBack.invoke("fail", "网络异常，请稍后再试")
            }
            else -> {
                // Reached for a null sdkResult and any value not matched above.
                callBack.invoke("fail", "付款失败")
            }
        }
    }
}
