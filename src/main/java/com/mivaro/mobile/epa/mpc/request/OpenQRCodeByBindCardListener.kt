/*
 * Success callback for the Epa bind-card QR code request: "0000" passes the raw result to success,
 * and any other code passes the server message to failed.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil

class OpenQRCodeByBindCardListener(private val context: Context, private val listener: ResponseListener) : Response.Listener<NetworkBean> {

    override fun onResponse(bean: NetworkBean) {
        // Delivery stops here for a destroyed context, and no end call follows either branch.
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            return
        }
        if ("0000" == bean.getResponseCode()) {
            listener.success(bean.getResponseCode(), bean.result)
        } else {
            listener.failed(bean.getResponseCode(), bean.getResponseMsg())
        }
    }
}
