/*
 * Maps SNTransferPay results to the (status, message) pair used by the other cashier callbacks,
 * except that it has no ERROR branch and never reads reserve.
 */
package com.mivaro.epa_plugin.webview.utils

import com.mivaro.mobile.transfersdk.pay.CashierInterface
import com.mivaro.mobile.transfersdk.pay.SNTransferPay

class SNTransferCashierCallback(val callBack: (String,String)->Unit) : CashierInterface{
    override fun onCashierUpdate(
        sdkResult: SNTransferPay.SDKResult?,
        reserve: Map<String, Any?>?
    ) {
        when (sdkResult) {
            SNTransferPay.SDKResult.SUCCESS -> {
                callBack.invoke("success", "")
            }
            SNTransferPay.SDKResult.FAILURE -> {
                callBack.invoke("fail", "付款失败")
            }
            SNTransferPay.SDKResult.ABORT -> {
                callBack.invoke("cancel", "操作已取消")
            }
            SNTransferPay.SDKResult.NEEDLOGON -> {
                callBack.invoke("fail", "")
            }
            else -> {
                // Any value not matched above, including null, ends here as a generic failure.
                callBack.invoke("fail", "付款失败")
            }
        }
    }
}
