/*
 * Handles the QR code generation response: it first stores card details from the result under the
 * request's city and trip type, then maps the response code to success, to a special failed case,
 * or to an ordinary failed, and calls end on every path.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.mpc.model.NJMetroQRCodeModel
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils

class NjMetroQrCodeListener(private val context: Context, private val listener: ResponseListener, private val cityNo: String, private val tripType: String) : Response.Listener<NetworkBean> {

    override fun onResponse(bean: NetworkBean) {
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            listener.end()
            return
        }
        // The card details are saved whatever the response code; optString returns "" for a
        // missing key, so a response without them passes empty strings to saveCardInfo.
        val tripCardNo = bean.result.optString("tripCardNo")
        val bindMobile = bean.result.optString("bindMobile")
        //存储卡号和绑定电话
        OfflineCodeUtils.saveCardInfo(cityNo, tripType, tripCardNo, bindMobile)
        // Name and logo are stored only when both keys are present; if either is missing, the
        // earlier card info is not changed here.
        if (bean.result.has("tripName") && bean.result.has("logoUrl")) {
            MpcSPUtil.setCardInfo(cityNo, tripType, bean.result.optString("tripName"), bean.result.optString("logoUrl"))
        }
        if ("0000" == bean.getResponseCode()) {
            // Only "0000" builds an NJMetroQRCodeModel from the result.
            listener.success(bean.getResponseCode(), NJMetroQRCodeModel(bean.result))
        } else if ("5002" == bean.getResponseCode()) {
            // For "5002" the second argument of failed is the hasArrearsOrder value from the
            // result, not the server message; a missing key gives "".
            listener.failed(bean.getResponseCode(), bean.result.optString("hasArrearsOrder"))
        } else {
            listener.failed(bean.getResponseCode(), bean.getResponseMsg())
        }
        listener.end()
    }
}
