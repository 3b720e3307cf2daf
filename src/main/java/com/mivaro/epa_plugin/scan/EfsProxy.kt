/*
 * Routes the server's reply for a scanned code to payment, identity, face, merchant or web
 * actions. handleScanContent first stores the version and listener in the shared EfsInfo object.
 * It then sends the code through sendScanContentRequest and branches on ResponseCode, and for
 * "0000" also on the service field of ResponseData. Branches that act themselves return from the
 * request callback. The others yield a message string that is shown in one dialog at the end. Each
 * asynchronous callback checks that the activity is still alive before it touches the UI or the
 * listener.
 */
package com.mivaro.epa_plugin.scan

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.mivaro.epa_plugin.scan.activity.EfsMerchantActivity
import com.mivaro.epa_plugin.scan.model.EfsMerchantModel
import com.mivaro.epa_plugin.scan.net.sendPaySuccessSetting
import com.mivaro.epa_plugin.scan.net.sendScanContentRequest
import com.mivaro.epa_plugin.scan.net.sendWhiteListRequest
import com.mivaro.epa_plugin.scan.utils.dialogOpenText
import com.mivaro.epa_plugin.scan.utils.toPaySdk
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil

class EfsProxy {
    /**
     * Callbacks the host app implements; handleScanContent calls them instead of opening those
     * screens itself.
     */
    interface EfsListener {
        /**支付成功后查看账单*/
        fun toBills()

        /**人脸*/
        fun toOpenFace(tunnelDate: String, storCode: String)

        /**身份认证*/
        fun toAuth()

        /**内部H5*/
        fun toH5(url: String)

        /**去登陆*/
        fun doLogin(callBack: (Boolean) -> Unit)
    }

    companion object {
        /**
         * Each call overwrites the listener and version kept in EfsInfo by any earlier call.
         */
        fun handleScanContent(
            activity: Activity,
            qrCode: String,
            version: String,
            listener: EfsListener
        ) {
            // Written before the request is sent, so the shared values belong to this scan while
            // its reply is handled.
            EfsInfo.listener = listener
            EfsInfo.version = version
            sendScanContentRequest(activity, qrCode) {
                // A null reply ends the flow with no dialog or toast.
                if (it == null) {
                    return@sendScanContentRequest
                }
                // The reply may arrive after the user has left the screen, and a destroyed
                // activity cannot show dialogs or start activities, so the reply is dropped.
                if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                    return@sendScanContentRequest
                }
                val rspCd = it.result?.optString("ResponseCode")
                val rspMsg = it.result?.optString("ResponseMsg")
                // Every branch that does not return yields the dialog text. For example, code
                // "E017" gives its fixed message, and an unlisted code "X1" with message "fail"
                // gives "fail(X1)".
                val msg = when (rspCd) {
                    "0000" -> {
                        val responseData = it.result?.optJSONObject("ResponseData")
                        val content = responseData?.optJSONObject("content")
                        // A service not matched here falls through to the generic data handling
                        // below the when.
                        when (responseData?.optString("service")) {
                            "qrPayById" -> {
                                // The id goes to the pay SDK under the key "payOrderId". Success
                                // opens the bills screen, and on failure only a non-empty message
                                // is shown.
                                val payOrderId = content?.optString("payOrderId")!!
                                toPaySdk(
                                    activity,
                                    "payOrderId",
                                    payOrderId
                                ) { success, msg ->
                                    if (!ActivityLifeCycleUtil.isActivityDestory(activity)) {
                                        if (success) {
                                            listener.toBills()
                                        } else {
                                            if (!TextUtils.isEmpty(msg)) {
                                                dialogOpenText(activity, msg)
                                            }
                                        }
                                    }
                                }
                                return@sendScanContentRequest
                            }
                            "walletPayQRcodeService" -> {
                                // This service reads merchantOrderId but passes it to the SDK
                                // under the key "merchantOrderIds".
                                val payOrderId = content?.optString("merchantOrderId")!!
                                toPaySdk(
                                    activity,
                                    "merchantOrderIds",
                                    payOrderId
                                ) { success, msg ->
                                    if (!ActivityLifeCycleUtil.isActivityDestory(activity)) {
                                        if (success) {
                                            // After a successful payment, a configured page URL
                                            // wins over the bills screen. An empty or null result
                                            // means no page is set.
                                            sendPaySuccessSetting(payOrderId) {
                                                if (TextUtils.isEmpty(it)) {//未配置h5
                                                    listener.toBills()
                                                } else {
                                                    listener.toH5(it!!)
                                                }
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(msg)) {
                                                dialogOpenText(activity, msg)
                                            }
                                        }
                                    }
                                }
                                return@sendScanContentRequest
                            }
                            "advancedRealauthQRCode" -> {
                                listener.toAuth()
                                return@sendScanContentRequest
                            }
                            "scanOpenFacepay" -> {
                                // If data starts with http, the user is sent to that page.
                                // Otherwise the face flow starts.
                                val data = content?.optString("data") ?: ""
                                if (!TextUtils.isEmpty(data)
                                    && (data.startsWith("http")
                                            || data.startsWith("https"))
                                ) {
                                    listener.toH5(data)
                                    return@sendScanContentRequest
                                }
                                // These fields are read from ResponseData itself, not from
                                // content.
                                val taskId = responseData.optString("tunneldate") ?: ""
                                val storCode = responseData.optString("storCode") ?: ""
                                listener.toOpenFace(taskId, storCode)
                                return@sendScanContentRequest
                            }
                            "mcCode" -> {
                                // Without a content object nothing opens and no message appears.
                                if (content != null) {
                                    // The content is wrapped in EfsMerchantModel and handed to the
                                    // merchant screen as the "model" extra.
                                    val intent = Intent(activity, EfsMerchantActivity::class.java)
                                    intent.putExtra("model", EfsMerchantModel(content))
                                    activity.startActivity(intent)
                                }
                                return@sendScanContentRequest
                            }
                            "qrpay" -> {
                                // These two services only show a toast and skip the final dialog.
                                ToastUtil.showMessage("当前服务已停用，请升级支付接口。")
                                return@sendScanContentRequest
                            }
                            "qrpospay" -> {
                                ToastUtil.showMessage("当前服务已停用，请升级支付接口。")
                                return@sendScanContentRequest
                            }
                        }
                        // Any other service is handled here by the content's data text.
                        val data = content?.optString("data") ?: ""
                        // When data is empty, the parse-failure text becomes this branch's value,
                        // and the final dialog shows it.
                        if (TextUtils.isEmpty(data)) {
                            "非苏宁二维码报文内容解析失败"
                        } else {
                            if (qrCode.startsWith("http")) {
                                sendWhiteListRequest(qrCode) { success, inwhite ->
                                    if (!ActivityLifeCycleUtil.isActivityDestory(activity)) {
                                        if (success) {
                                            if (inwhite == "true") {//在白名单内
                                                listener.toH5(qrCode)
                                            } else {
                                                dialogOpenText(activity, data)
                                            }
                                        } else {
                                            // If the whitelist request fails, its second argument
                                            // is shown as a toast.
                                            ToastUtil.showMessage(inwhite)
                                        }
                                    }

                                }
                            } else {
                                dialogOpenText(activity, data)
                            }
                            // Non-empty data has been fully handled at this point, so the final
                            // dialog is skipped.
                            return@sendScanContentRequest
                        }
                    }
                    "0022" -> {//撤销网址
                        // The server's message is preferred, and a fixed text is used when it is
                        // null or empty.
                        if (rspMsg.isNullOrEmpty()) {
                            "该收款码已停用，请联系商家！"
                        } else {
                            rspMsg.orEmpty()
                        }
                    }
                    "9999" -> {
                        "未知错误"
                    }
                    "E015" -> {
                        "二维码超时\n\n请刷新二维码，重新扫描"
                    }
                    "E018" -> {
                        "非实物类商品订单不能进行扫码支付"
                    }
                    "E017" -> {
                        "该笔订单已支付，请勿重复支付"
                    }
                    "E016" -> {
                        "目前仅支持为自己的交易使用扫码支付"
                    }
                    "RD01" -> {//用户登录信息异常！
                        // This code only shows a toast and skips the dialog.
                        ToastUtil.showMessage("您已登录的PC账户与APP账户不一致\n请切换账号")
                        return@sendScanContentRequest
                    }
                    else -> {
                        "$rspMsg($rspCd)"
                    }
                }
                // The template turns msg into text for the single dialog that ends the
                // non-returning branches.
                dialogOpenText(activity, "$msg")
            }
        }


    }
}
