/*
 * Success callback for the pay-password QR code request: "0000" builds an NJMetroQRCodeModel for
 * success, and any other code goes to failed with the server message.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.mpc.model.NJMetroQRCodeModel

class VerifyPayPwdGenerateNjMetroQrCodeListener(private val context: Context, private val listener: ResponseListener) : Response.Listener<NetworkBean> {

    override fun onResponse(bean: NetworkBean) {
        // The destroyed check returns before any model is built, and neither branch calls end.
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            return
        }
        if ("0000" == bean.getResponseCode()) {
            listener.success(bean.getResponseCode(), NJMetroQRCodeModel(bean.result))
        } else {
            listener.failed(bean.getResponseCode(), bean.getResponseMsg())
        }
    }
}
