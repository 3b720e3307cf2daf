/*
 * Builds and queues the home screen's network calls: user status, cancelling the metro code, a
 * marketing banner and the QR code. The status, cancel and QR requests encrypt a small JSON
 * payload with EpaEncrypt.pbeLocalEncrypt, URL-encode it as the data query parameter on the trade
 * base URL, and queue it uncached under the shared tag MpcHomePresenter. A response code of 0000
 * counts as success and reaches the caller's callback. Other codes pass the server's message, and
 * Volley errors pass a message from VolleyErrorHelper.
 */
package com.mivaro.mobile.epa.mpc.home

import android.text.TextUtils
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.UUID

/**
 * Reports the user's status as an MpcHomeModel built from the response result. The city name and
 * version are sent as fixed strings, while city number and channel come from MpcInfo.
 */
@Throws(UnsupportedEncodingException::class, JSONException::class)
fun requestUserStatus(callBack: (success: Boolean, MpcHomeModel?, failMsg: String) -> Unit) {
    val cityListUrl = MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/getOpenCityListByUserNo?"
    var obj = JSONObject().apply {
        put("cityNo", MpcInfo.cityCode)
        put("cityName", "南京市")
        put("channel", MpcInfo.channel.toString())
        put("versionNo", "1.0.0")
    }

    val encode = EpaEncrypt.pbeLocalEncrypt(obj.toString())
    // The encrypted text goes straight into the query string, so it must be URL-encoded as UTF-8
    // first.
    val url = cityListUrl + "data=" + URLEncoder.encode(encode, "UTF-8")
    val request = MpcNetworkRequest(url, Response.Listener {
        // Only the exact string 0000 counts as success. Any other code, including null, takes the
        // failure branch with the server message.
        if ("0000" == it.getResponseCode()) {
            val res = MpcHomeModel(it.result)
            callBack(true, res, "")
        } else {
            callBack(false, null, it.getResponseMsg())
        }
    }, Response.ErrorListener {
        val msg = VolleyErrorHelper.getMessage(it)
        callBack(false, null, msg)
    })
    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, "MpcHomePresenter")
}

/**
 * Asks the server to cancel the user's metro code for MpcInfo.cityCode. On code 0000 the callback
 * gets true and an empty message.
 */
fun sendCancelRequest(callBack: (success: Boolean, failMsg: String) -> Unit) {
    val cancelUrl = MpcNetworkConfig.getInstance().ftis2TradeUrl + "metroService/cancelMetroCodeByUser.do?"
    val obj = JSONObject().apply {
        put("cityNo", MpcInfo.cityCode)
    }

    val encode = EpaEncrypt.pbeLocalEncrypt(obj.toString())
    val url = cancelUrl + "data=" + URLEncoder.encode(encode, "UTF-8")
    val request = MpcNetworkRequest(url, Response.Listener {
        when (it.getResponseCode()) {
            "0000" -> {
                callBack(true, "")
            }
            else -> {
                callBack(false, it.getResponseMsg())
            }
        }
    }, Response.ErrorListener {
        val msg = VolleyErrorHelper.getMessage(it)
        callBack(false, msg)
    })
    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, "MpcHomePresenter")
}

/**
 * Fetches the first entry of holeContentList and calls back with its picture URL, activity URL and
 * name, but only when both URLs are non-empty. On any other response code, an empty or missing
 * list, or a parse error, the callback is not called, and no error listener is passed.
 */
fun sendMaketRequest(callBack: (String, String, String) -> Unit) {
    val marketsUrl = MpcNetworkConfig.getInstance().ftis2TradeUrl + "marketing/mrssLayeringRecommend.do?"
    val version = MpcInfo.version
    val obj = JSONObject().apply {
        put("reqSysCode", "FTPSS")
        // A fresh UUID with its four dashes removed gives each marketing request its own
        // 32-character hex request number.
        val reqNo = UUID.randomUUID().toString().replace("-", "")
        put("reqNo", reqNo)
        put("channel", "APP")
        put("sceneCode", "SC20181207170831003003")
        put("version", version)
    }
    // This payload is only URL-encoded, not encrypted as in the other three requests.
    val url = marketsUrl + "data=" + URLEncoder.encode(obj.toString(), "UTF-8")
    val request = MpcNetworkRequest(url, Response.Listener {
        if ("0000" == it.getResponseCode()) {
            try {
                val array = it.result.optJSONArray("holeContentList")
                if (array != null && array.length() > 0) {
                    var pictureUrl = array.getJSONObject(0).optString("pictureUrl")
                    var activityUrl = array.getJSONObject(0).optString("activityUrl")
                    val activityName = array.getJSONObject(0).optString("activityName")

                    if (!TextUtils.isEmpty(pictureUrl) && !TextUtils.isEmpty(activityUrl)) {
                        callBack(pictureUrl, activityUrl, activityName)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }, null)
    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, "MpcHomePresenter")
}

/**
 * Requests a new QR code for MpcInfo.cityCode and channel. On code 0000 the result is wrapped in
 * an MpcHomeModel.
 */
fun sendQrCodeRequest(cityNo: String, callBack: (success: Boolean, MpcHomeModel?, failMsg: String) -> Unit) {
    val qrCodeUrl = MpcNetworkConfig.getInstance().ftis2TradeUrl + "metroService/generateQRCode.do?"
    val obj = JSONObject().apply {
        put("cityNo", MpcInfo.cityCode)
        put("channel", MpcInfo.channel.toString())
    }

    val encode = EpaEncrypt.pbeLocalEncrypt(obj.toString())
    val url = qrCodeUrl + "data=" + URLEncoder.encode(encode, "UTF-8")
    val request = MpcNetworkRequest(url, Response.Listener {
        if ("0000" == it.getResponseCode()) {
            val res = MpcHomeModel(it.result)
            callBack(true, res, "")
        } else {
            callBack(false, null, it.getResponseMsg())
        }
    }, Response.ErrorListener {
        var msg = VolleyErrorHelper.getMessage(it)
        callBack(false, null, msg)
    })
    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, "MpcHomePresenter")
}
