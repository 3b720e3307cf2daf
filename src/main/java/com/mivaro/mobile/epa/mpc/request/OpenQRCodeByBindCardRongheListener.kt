/*
 * Sorts the InRonghe bind-card response by code, "0000" to success with the raw result and
 * anything else to failed; it holds no context and does no destroyed check.
 */
package com.mivaro.mobile.epa.mpc.request

import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean

class OpenQRCodeByBindCardRongheListener(private val listener: ResponseListener) : Response.Listener<NetworkBean> {


    override fun onResponse(bean: NetworkBean) {
        if ("0000" == bean.getResponseCode()) {
            listener.success(bean.getResponseCode(), bean.result)
        } else {
            listener.failed(bean.getResponseCode(), bean.getResponseMsg())
        }
    }
}
