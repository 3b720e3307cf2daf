/*
 * Success callback for the InRonghe open-status query: it parses a "0000" result into
 * UserOpenStsModel for success, sends other codes to failed, and calls end afterwards on every
 * path.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel

class OpenStatusRongheListener(private val context: Context, private val listener: ResponseListener) : Response.Listener<NetworkBean> {
    override fun onResponse(bean: NetworkBean) {
        // Even when the context is destroyed, end is still called so the caller learns the request
        // is over.
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            listener.end()
            return
        }
        if ("0000" == bean.getResponseCode()) {
            listener.success(bean.getResponseCode(), UserOpenStsModel(bean.result))
        } else {
            listener.failed(bean.getResponseCode(), bean.getResponseMsg())
        }
        listener.end()
    }
}
