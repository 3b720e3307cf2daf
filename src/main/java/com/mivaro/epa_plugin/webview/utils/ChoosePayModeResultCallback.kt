/*
 * Turns a pay-mode query result from SNPayOpenAPI into a JSON string of responseCode, responseMsg
 * and responseData, and hands that string to the caller's function.
 */
package com.mivaro.epa_plugin.webview.utils

import android.text.TextUtils

import com.mivaro.mobile.paysdk.pay.SNPayOpenAPI
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.PaySdkQueryResult

import org.json.JSONObject

class ChoosePayModeResultCallback(val callBack: (String)->Unit) :SNPayOpenAPI.ChoosePayModeCallback{
    /**
     * 查询结果
     *
     * @param paySdkQueryResult PaySdkQueryResult参数
     */
    override fun onCompeleted(paySdkQueryResult: PaySdkQueryResult) {
        val jsonObject = JSONObject()
        jsonObject.put("responseCode", paySdkQueryResult.status)
        jsonObject.put("responseMsg", paySdkQueryResult.message)
        // TextUtils.isEmpty treats null and "" alike, both giving responseData ""; otherwise
        // origData is parsed so it nests as an object.
        val obj: Any = if (TextUtils.isEmpty(paySdkQueryResult.origData)) "" else JSONObject(paySdkQueryResult.origData)
        jsonObject.put("responseData", obj)
        val jsonStr = jsonObject.toString()
        callBack.invoke(jsonStr)
    }
}
