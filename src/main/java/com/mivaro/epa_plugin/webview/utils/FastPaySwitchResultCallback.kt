/*
 * Serializes the whole fast-pay status result with fastjson and passes that string to the caller,
 * without the responseCode wrapper the other query callbacks build.
 */
package com.mivaro.epa_plugin.webview.utils

import com.alibaba.fastjson.JSON
import com.mivaro.mobile.paysdk.pay.SNPayOpenAPI
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.fastpay.PaySdkFPQueryResult

class FastPaySwitchResultCallback(val callBack: (String) -> Unit) : SNPayOpenAPI.FastPaySwitchCallback{

    /**
     * 查询结果
     * @param paySdkFPQueryResult PaySdkFPQueryResult
     */
    override fun onCompeleted(paySdkFPQueryResult: PaySdkFPQueryResult?) {
        val jsonStr = JSON.toJSONString(paySdkFPQueryResult)
        callBack.invoke(jsonStr)
    }
}
