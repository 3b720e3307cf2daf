/*
 * Turns a "0000" trip order response into a TripOrderModel for success and sends any other code to
 * failed; it holds no context and does no destroyed check.
 */
package com.mivaro.mobile.epa.mpc.request

import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.mpc.model.TripOrderModel

class TripOrderListener(private val listener: ResponseListener) : Response.Listener<NetworkBean> {

    override fun onResponse(bean: NetworkBean) {

        if ("0000" == bean.getResponseCode()) {

            listener.success(bean.getResponseCode(), TripOrderModel(bean.result))
        } else {
            listener.failed(bean.getResponseCode(), bean.getResponseMsg())
        }
    }
}
