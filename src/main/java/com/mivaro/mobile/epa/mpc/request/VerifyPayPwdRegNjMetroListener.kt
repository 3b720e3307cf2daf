/*
 * Handles the Epa pay-password registration response: it first updates the user's simple password
 * status from the result, then reports success with the raw result or failed, and calls end on
 * every path.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil

class VerifyPayPwdRegNjMetroListener(private val context: Context, private val listener: ResponseListener) : Response.Listener<NetworkBean> {

    override fun onResponse(bean: NetworkBean) {
        // A destroyed context gets only end, and the user's status is not updated.
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            listener.end()
            return
        }
        // The status is set to "1" whenever the result says "1", even when the response code is
        // not "0000"; any other value leaves the status unchanged.
        if ("1" == bean.result.optString("hasSetPayPwd")) {
            ExchangeRmdNumUtil.getUser().setSimplepwdStatus("1")
        }
        if ("0000" == bean.getResponseCode()) {
            listener.success(bean.getResponseCode(), bean.result)
        } else {
            listener.failed(bean.getResponseCode(), bean.getResponseMsg())
        }
        listener.end()
    }
}
