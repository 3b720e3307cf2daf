/*
 * Turns a pay-modes query result into a JSON string of responseCode, responseMsg and responseData,
 * then passes it to the caller's function.
 */
package com.mivaro.epa_plugin.webview.utils

import android.text.TextUtils

import com.mivaro.mobile.paysdk.pay.SNPayOpenAPI
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.PaySdkQueryResult

import org.json.JSONObject

class PayModesResultCallback(val callBack: (String) -> Unit) : SNPayOpenAPI.PayModesCallback{
    /**
     * 查询结果
     * @param paySdkQueryResult 查询结果
     */
    override fun onCompeleted(paySdkQueryResult: PaySdkQueryResult) {
        val jsonObject = JSONObject()
        jsonObject.put("responseCode", paySdkQueryResult.status)
        jsonObject.put("responseMsg", paySdkQueryResult.message)
        // Empty or null origData gives responseData ""; non-empty text must be a JSON object,
        // since it is parsed and nested as one.
        val obj: Any = if (TextUtils.isEmpty(paySdkQueryResult.origData)) "" else JSONObject(paySdkQueryResult.origData)
        jsonObject.put("responseData", obj)
        val jsonStr = jsonObject.toString()
        callBack.invoke(jsonStr)
    }
}
