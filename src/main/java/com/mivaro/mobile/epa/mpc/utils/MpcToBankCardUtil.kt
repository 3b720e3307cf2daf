/*
 * Starts the add-bank-card flow and reports whether binding succeeded, along with a message
 * string. If the host has set MpcInfo.mpcCodeListener, the request is handed to it. Otherwise
 * GoBankcardProxy runs the flow with the MpcInfo settings, and its result is mapped onto the same
 * callback.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.app.Activity
import android.text.TextUtils
import com.mivaro.mobile.epa.bankcard.GoBankcardProxy
import com.mivaro.mobile.epa.mpc.MpcInfo
import org.json.JSONObject

object MpcToBankCardUtil {

    /**
     * 跳转银行卡(在MPC和SNMobile提供不同的方式)
     */
    fun toAddBankCard(activity: Activity,callBack: (success: Boolean, tradeNo: String) -> Unit) {
        val mpcCodeListener = MpcInfo.mpcCodeListener
        if (null != mpcCodeListener) {
            // A null message from the host is turned into an empty string, so callBack always
            // receives a non-null value.
            mpcCodeListener.toAddBankCard(activity) { ok, msg -> callBack(ok, msg ?: "") }
        } else {
            val jo = JSONObject()
            // Tells the bank card flow not to show its own success page after binding.
            jo.put("isNeedAddSuccessPage", false)
            GoBankcardProxy.gotoBankCard(
                    MpcInfo.appId,//分配的appid
                    MpcInfo.source,//分配的来源
                    MpcInfo.version,//版本号
                    activity,//activity上下文
                    MpcInfo.cookieStore,
                    true,
                    "quickpay",//H5的标识符
                    object : GoBankcardProxy.BankCardListener {
                        override fun callBack(errorResult: GoBankcardProxy.BankCardResult?, s: String?) {
                            when(errorResult) {
                                GoBankcardProxy.BankCardResult.SUCCESS -> {
                                    // 绑卡成功
                                    callBack.invoke(true, s ?: "")
                                    // Returning here keeps the failure call below from also firing
                                    // after a success.
                                    return
                                }
                                else -> {}
                            }
                            // 其他状态都一样处理
                            callBack.invoke(false, s ?: "")
                        }

                        override fun jumpFunction(result: GoBankcardProxy.JumpResult?, action: String?) {
                            when(result) {
                                GoBankcardProxy.JumpResult.TOH5 -> {
                                    // Empty or null actions are ignored, and nothing opens when
                                    // MpcInfo.h5CallBack is unset.
                                    if (!TextUtils.isEmpty(action)) {
                                        MpcInfo.h5CallBack?.gotoH5WebVIew(activity, action!!)
                                    }
                                }
                                else -> {}
                            }
                        }
                    },
                    jo)
        }
    }
}
