/*
 * Opens the payment SDK cashier and turns its result into a success flag and a user-facing
 * message. toPaySdk builds the pay Bundle from an order id and delegates to toSDKPay. toSDKPay
 * registers a result listener on the SNPay singleton and then starts the payment. Each SDK outcome
 * maps to one callBack call.
 */
package com.mivaro.epa_plugin.scan.utils

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.mivaro.mobile.paysdk.pay.CashierInterface
import com.mivaro.mobile.paysdk.pay.SNPay

/**
 * 跳转paySDK收银台
 *
 * @param activity context
 * @param type     支付单号类型：1：payOrderId 2：merchantOrderIds
 * @param orderId  单号
 * @param callBack 支付回调
 */
internal fun toPaySdk(
        activity: Activity,
        type: String,
        orderId: String,
        callBack: (isSuccess: Boolean, msg: String) -> Unit) {
    // An empty order id returns without ever invoking callBack.
    if (TextUtils.isEmpty(orderId)) {
        return
    }
    val bundle = Bundle()
    // "payOrderId" is stored as a single string, while "merchantOrderIds" is wrapped into a
    // one-element array under the same key. Any other type returns without calling callBack.
    when (type) {
        "payOrderId" -> bundle.putString(type, orderId)
        "merchantOrderIds" -> bundle.putStringArray(type, arrayOf(orderId))
        else -> return
    }
    toSDKPay(activity, bundle) { isSuccess, msg -> callBack(isSuccess, msg) }
}


/**
 * 跳转paySDK收银台
 *
 * @param activity
 * @param bundle   支付参数
 * @param callBack 支付回调
 */
fun toSDKPay(
        activity: Activity,
        bundle: Bundle,
        callBack: (isSuccess: Boolean, msg: String) -> Unit) {
    try {
        // The listener is registered on the shared SNPay instance before pay() is called, so
        // results of this payment can reach callBack.
        SNPay.getInstance().setCashierInterface(object : CashierInterface {
            override fun onCashierUpdate(sdkResult: SNPay.SDKResult?, resultValue: MutableMap<String, Any?>?) {
                // If the activity is already finishing, the result is dropped and callBack is not
                // invoked.
                if (activity.isFinishing) {
                    return
                }

                if (null != sdkResult) {
                    when (sdkResult) {
                        SNPay.SDKResult.SUCCESS -> {
                            callBack(true, "")
                            return
                        }
                        SNPay.SDKResult.FAILURE -> {
                            callBack(false, "付款失败")
                            return
                        }

                        SNPay.SDKResult.ABORT -> {
                            callBack(false, "操作已取消")
                            return
                        }

                        SNPay.SDKResult.ERROR -> {
                            // An ERROR result uses the SDK's payErrorMsg text when that key is
                            // present and non-empty. Otherwise it falls back to a generic network
                            // message.
                            if (resultValue != null && resultValue.containsKey("payErrorMsg")
                                    && !TextUtils.isEmpty(resultValue["payErrorMsg"] as String)) {
                                callBack(false, "${resultValue["payErrorMsg"]}")
                                return
                            }

                            callBack(false, "网络异常，请稍后再试")
                            return
                        }
                        else -> {
                        }
                    }
                }
                // A null sdkResult, or any value not handled above, ends here as a failure with an
                // empty message.
                callBack(false, "")
            }
        })
        SNPay.getInstance().pay(bundle, activity)
    } catch (e: Throwable) {
        // Any Throwable from registering the listener or starting pay() is reported as a payment
        // failure.
        callBack(false, "付款失败")
    }

}
