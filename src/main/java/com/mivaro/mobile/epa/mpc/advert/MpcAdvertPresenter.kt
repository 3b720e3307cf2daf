/*
 * Builds the advert URL with the query as a JSON "data" parameter, queues it through Volley
 * without cache, and reports a parsed MpcAdvertModel or null to the callback. The list overload
 * joins its types and delegates to the single-type one.
 */
package com.mivaro.mobile.epa.mpc.advert

import android.text.TextUtils
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import org.json.JSONObject

/**
 * 按类型请求广告
 */
fun sendAdvertRequest(type: String, callBack: (MpcAdvertModel?) -> Unit) {
    val mUrl =
            MpcNetworkConfig.getInstance().ftis2BasicUrl + "advert/getAdvertNew.do?"
    val mSendObj = JSONObject()
    mSendObj.put("channel", MpcInfo.channel.toString())
    mSendObj.put("channelName", "SNEbuy")
    mSendObj.put("types", type)
    mSendObj.put("cityCode", "")

    var strUrl = mUrl + "data=" + mSendObj.toString()
    val request = MpcNetworkRequest(strUrl, Response.Listener { responseVo ->
        if ("0000" == responseVo.responseCode) {
            // Only response code "0000" is parsed; any other code and any network error both call
            // back with null, so callers cannot tell them apart.
            callBack.invoke(MpcAdvertModel(responseVo.result))
        } else {
            callBack.invoke(null)
        }
    }, Response.ErrorListener { error ->
        callBack.invoke(null)
    })
    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request,"MpcAdvertPresenter")
}

/**
 * 多个类型以逗号拼接后请求广告
 */
fun sendAdvertRequest(types: ArrayList<String>, callBack: (MpcAdvertModel?) -> Unit) {
    // Each type gets a trailing comma, so ["metro-ad", "metro-notice"] becomes
    // "metro-ad,metro-notice,". An empty list sends no request and never invokes the callback.
    var typeStr = ""
    if (!types.isEmpty()) {
        for (t in types) {
            typeStr += "$t,"
        }
    }
    if (!TextUtils.isEmpty(typeStr)) {
        sendAdvertRequest(typeStr, callBack)
    }
}
