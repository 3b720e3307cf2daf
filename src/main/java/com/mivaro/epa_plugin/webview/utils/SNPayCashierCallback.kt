/*
 * Maps the SNPay SDK's result to a (status, message) pair for the caller: status is success,
 * cancel or fail, and message is empty or user-facing text.
 */
package com.mivaro.epa_plugin.webview.utils

import android.text.TextUtils

import com.mivaro.mobile.paysdk.pay.CashierInterface
import com.mivaro.mobile.paysdk.pay.SNPay

class SNPayCashierCallback(val callBack: (String,String)->Unit) : CashierInterface {
    override fun onCashierUpdate(
        sdkResult: SNPay.SDKResult?,
        reserve: Map<String, Any?>?
    ) {
        when (sdkResult) {
            SNPay.SDKResult.SUCCESS -> {
                callBack.invoke("success", "")
            }
            SNPay.SDKResult.FAILURE -> {
                callBack.invoke("fail", "付款失败")
            }
            SNPay.SDKResult.ABORT -> {
                callBack.invoke("cancel", "操作已取消")
            }
            // Needing login is reported as a failure with an empty message.
            SNPay.SDKResult.NEEDLOGON -> {
                callBack.invoke("fail", "")
            }
            SNPay.SDKResult.ERROR -> {
                // The SDK's own payErrorMsg is preferred when present and non-empty; otherwise the
                // fixed network-error text is sent.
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
                // Covers a null sdkResult and any value not matched above.
                callBack.invoke("fail", "付款失败")
            }
        }
    }
}
