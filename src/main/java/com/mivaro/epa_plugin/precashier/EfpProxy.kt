package com.mivaro.epa_plugin.precashier

import android.app.Activity
import android.text.TextUtils
import com.mivaro.epa_plugin.scan.utils.dialogOpenText
import com.mivaro.epa_plugin.scan.utils.toPaySdk
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 收银台（付款码转入的收银SDK支付）入口，暴露到外部。
 *
 * The cashier info is the JSON the payment code hands on (rxdCashierInfo): an order to pay
 * ("payOrderId", or "merchantOrderId" / "merchantOrderIds"), or a cashier page ("url"). Paying
 * needs a login, asked of the host through [EfpListener.doLogin]; a paid order opens its bill.
 */
object EfpProxy {

    interface EfpListener {
        /**去登录*/
        fun doLogin(callBack: (isLogined: Boolean) -> Unit)

        /**支付成功后查看账单*/
        fun toBill(activity: Activity, orderId: String)

        /**内部H5*/
        fun toH5(activity: Activity, url: String)
    }

    var version = ""
    var isEServiceEnter = false

    fun start(activity: Activity, version: String, isEServiceEnter: Boolean, jsonStr: String, listener: EfpListener) {
        EfpProxy.version = version
        EfpProxy.isEServiceEnter = isEServiceEnter
        val info = try {
            JSONObject(jsonStr)
        } catch (e: JSONException) {
            LogUtils.logException(e)
            return
        }
        listener.doLogin { isLogined ->
            if (!isLogined || ActivityLifeCycleUtil.isActivityDestory(activity)) {
                return@doLogin
            }
            activity.runOnUiThread { toCashier(activity, info, listener) }
        }
    }

    private fun toCashier(activity: Activity, info: JSONObject, listener: EfpListener) {
        val payOrderId = info.optString("payOrderId")
        var merchantOrderId = info.optString("merchantOrderId")
        val merchantOrderIds = info.optJSONArray("merchantOrderIds")
        if (TextUtils.isEmpty(merchantOrderId) && merchantOrderIds != null && merchantOrderIds.length() > 0) {
            merchantOrderId = merchantOrderIds.optString(0)
        }
        val type = if (!TextUtils.isEmpty(payOrderId)) "payOrderId" else "merchantOrderIds"
        val orderId = if (!TextUtils.isEmpty(payOrderId)) payOrderId else merchantOrderId
        if (TextUtils.isEmpty(orderId)) {
            val url = info.optString("url")
            if (!TextUtils.isEmpty(url)) {
                listener.toH5(activity, url)
            }
            return
        }
        toPaySdk(activity, type, orderId) { isSuccess, msg ->
            if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                return@toPaySdk
            }
            if (isSuccess) {
                listener.toBill(activity, orderId)
            } else if (!TextUtils.isEmpty(msg)) {
                dialogOpenText(activity, msg)
            }
        }
    }
}
