/*
 * Hands a single order to the payment SDK's cashier and reports the outcome back to the caller.
 * toSnPay registers a cashier callback on the shared SNPay instance and then calls pay with the
 * order id and a module name. On SUCCESS the callback copies any user fields in the result data
 * into the local user through syncUserInfo, then calls onSucceed. On ERROR it passes only a
 * non-empty payErrorMsg to onError.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.paysdk.pay.CashierInterface
import com.mivaro.mobile.paysdk.pay.SNPay

object PaymentCodeToSnPaySdkUtil {
    interface ToSnPaySdkCallBack {
        fun onSucceed()

        fun onError(msg: String)
    }

    fun toSnPay(activity: Activity, orderId: String, callBack: ToSnPaySdkCallBack) {

        // The callback must be registered before pay is called so that the result for this order
        // reaches it.
        SNPay.getInstance().setCashierInterface(SnPayCashierCallback(activity, callBack))

        val bundle = Bundle()

        bundle.putStringArray("merchantOrderIds", arrayOf(orderId))

        bundle.putString("moduleName", "付款码")

        SNPay.getInstance().pay(bundle, activity)
    }

    private class SnPayCashierCallback(val activity: Activity, val callBack: ToSnPaySdkCallBack) : CashierInterface {
        override fun onCashierUpdate(result: SNPay.SDKResult?, data: MutableMap<String, Any>?) {
            // Results that arrive after the activity is destroyed are dropped, so neither callback
            // method fires and no user info is synced.
            if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                return
            }
            if (result == null) {
                return
            }
            when (result) {
                SNPay.SDKResult.SUCCESS -> {
                    data?.apply {
                        syncUserInfo(this)
                    }
                    callBack.onSucceed()
                }

                SNPay.SDKResult.ERROR -> {
                    // An ERROR result without data, without payErrorMsg, or with an empty message
                    // calls neither callback method. The same holds for results other than SUCCESS
                    // and ERROR.
                    if (data != null && data.containsKey("payErrorMsg")) {
                        (data["payErrorMsg"] as String).apply {
                            if (TextUtils.isEmpty(this)) {
                                // null
                            } else {
                                callBack.onError(this)
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Updates the local user only when one exists and the data has isActivated set to true. Each
     * of the three fields is copied only when it is present and non-empty, so an empty value never
     * erases a stored one. isUserInfoFull is set even when no field was copied, and the values are
     * cast straight to Boolean or String.
     */
    fun syncUserInfo(data: Map<String, Any>) {
        // 如果从sn跳转过来，并且跳转回来,app端返回了键值，应该把信息更新到本地
        val user = ExchangeRmdNumUtil.getUser()
        if (user != null && data.containsKey("isActivated")) {
            if (data["isActivated"] as Boolean) {
                // 当前为已激活用户
                if (data.containsKey("bindingCellPhone")) {
                    (data["bindingCellPhone"] as String).apply {
                        if (TextUtils.isEmpty(this)) {
                            // null
                        } else {
                            user.bindMobile = this
                        }
                    }
                }

                if (data.containsKey("userName")) {
                    (data["userName"] as String).apply {
                        if (TextUtils.isEmpty(this)) {
                            // null

                        } else {
                            user.userName = this
                        }
                    }
                }

                if (data.containsKey("idCardNum")) {
                    (data["idCardNum"] as String).apply {
                        if (TextUtils.isEmpty(this)) {
                            // null

                        } else {
                            // idType is set to the fixed code shown only together with idNo.
                            user.idType = "131000000010"
                            user.idNo = this
                        }
                    }
                }

                user.isUserInfoFull = true
            }
        }
    }
}
