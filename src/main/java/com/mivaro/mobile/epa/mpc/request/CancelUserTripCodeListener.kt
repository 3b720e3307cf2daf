/*
 * Handles the cancel user trip code response: a "0000" result is wrapped in
 * CancelUserTripCodeModel before success, and any other code goes to failed with the server
 * message.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.mpc.model.CancelUserTripCodeModel

class CancelUserTripCodeListener(private val context: Context, private val listener: ResponseListener) : Response.Listener<NetworkBean> {

    override fun onResponse(bean: NetworkBean) {
        // The destroyed check comes first, so no model is built for a screen that is gone.
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            return
        }
        // The literal is on the left, so a null response code is simply unequal and goes to
        // failed.
        if ("0000" == bean.getResponseCode()) {
            val model = CancelUserTripCodeModel(bean.result)
            listener.success(bean.getResponseCode(), model)
        } else {
            listener.failed(bean.getResponseCode(), bean.getResponseMsg())
        }
    }
}
