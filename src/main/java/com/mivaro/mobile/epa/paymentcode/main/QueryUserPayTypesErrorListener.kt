/*
 * This error listener only logs. One shared companion instance is used by sendQueryPaymentMethod,
 * whose caller is never told about failures.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.kits.utils.LogUtils

class QueryUserPayTypesErrorListener : Response.ErrorListener {
    companion object {
        val instance = QueryUserPayTypesErrorListener()
    }

    override fun onErrorResponse(volleyError: VolleyError) {
        LogUtils.d("queryUserPayTypes error")
    }
}
