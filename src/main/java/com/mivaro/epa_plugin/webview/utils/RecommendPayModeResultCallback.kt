/*
 * Turns a recommended pay-mode query result into a JSON string of responseCode, responseMsg and
 * responseData for the caller's function.
 */
package com.mivaro.epa_plugin.webview.utils

import android.text.TextUtils

import com.mivaro.mobile.paysdk.pay.SNPayOpenAPI
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.PaySdkQueryResult

import org.json.JSONObject

class RecommendPayModeResultCallback(val callBack: (String) -> Unit) : SNPayOpenAPI.RecommendPayModeCallback{
    /**
     * 查询支付方式的结果
     * @param paySdkQueryResult 查询支付方式的结果
     */
    override fun onCompeleted(paySdkQueryResult: PaySdkQueryResult) {
        val jsonObject = JSONObject()
        jsonObject.put("responseCode", paySdkQueryResult.status)
        jsonObject.put("responseMsg", paySdkQueryResult.message)
        // For origData {"a":1}, the output holds "responseData":{"a":1} as a nested object rather
        // than an escaped string.
        val obj: Any = if (TextUtils.isEmpty(paySdkQueryResult.origData)) "" else JSONObject(paySdkQueryResult.origData)
        jsonObject.put("responseData", obj)
        val jsonStr = jsonObject.toString()
        callBack.invoke(jsonStr)
    }
}
