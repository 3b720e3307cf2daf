/*
 * Builds and queues the scan plugin's server calls. Each function builds a URL under
 * Environment_Config's fitsHttpsUrl and wraps it in an EfsNetworkRequest, so the 5015 login retry
 * applies. It then adds the request to the shared Volley queue and reports back through a
 * callback. Merchant order creation and the pay-success lookup encrypt their parameters with
 * pbeLocalEncrypt and send the result as a URL-encoded data parameter. The QR-content and
 * whitelist checks send plain query parameters. Three of the four treat responseCode 0000 as
 * success.
 */
package com.mivaro.epa_plugin.scan.net

import android.content.Context

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.epa_plugin.scan.EfsInfo
import com.mivaro.epa_plugin.scan.model.EfsMerchantModel
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.common.Environment_Config
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper

import java.net.URLEncoder

import org.json.JSONObject

fun sendMerchantRequest(model: EfsMerchantModel, callBack: (isSuccess: Boolean, message: String) -> Unit) {
    // The fields are joined as key=value pairs, the scanned merchant's values URL-encoded (UTF-8)
    // so that an '&' or '=' in a name stays inside its value. The whole string is encrypted, and
    // the encrypted result is URL-encoded again.
    var queryMerchantPayMsg = "salerMerchantNo=" + URLEncoder.encode(model.merchantNo, "UTF-8")
    queryMerchantPayMsg += "&merchantShopName=" + URLEncoder.encode(model.merchantShopName, "UTF-8")
    queryMerchantPayMsg += "&goodsName=" + URLEncoder.encode(model.goodsName, "UTF-8")
    queryMerchantPayMsg += "&goodsCode=" + URLEncoder.encode(model.goodsCode, "UTF-8")
    // The amount and the payer account number are appended without URL-encoding.
    queryMerchantPayMsg += "&orderAmount=" + model.amoutMoney
    val user = ExchangeRmdNumUtil.getUser()
    queryMerchantPayMsg += "&payerUserNo=" + user.accountNo
    queryMerchantPayMsg += "&receivablesCode=" + URLEncoder.encode(model.receivablesCode, "UTF-8")
    queryMerchantPayMsg += "&remark=" //暂无备注
    val result = EpaEncrypt.pbeLocalEncrypt(queryMerchantPayMsg)

    val url = Environment_Config.getInstance().fitsHttpsUrl + "receivablesCode/createReceivablesCodeOrder.do?service=mcCode&data=" + URLEncoder.encode(result, "UTF-8")

    val request = EfsNetworkRequest(url,
            Response.Listener { response ->
                if ("0000" == response.responseCode) {
                    val pasOrderNo = response.result.optJSONObject("responseData").optString("pasOrderNo")
                    // The string slot carries the order number on success and a server or Volley
                    // error message otherwise.
                    callBack(true, pasOrderNo)
                } else {
                    callBack(false, response.responseMsg)
                }
            }, Response.ErrorListener { error: VolleyError? ->
        val message = VolleyErrorHelper.getMessage(error)
        callBack(false, message)
    })
    VolleyRequestController.getInstance().addToRequestQueue(request)
}

/**
 * Sends the order id as a one-key JSON object, encrypted, and on 0000 hands back the server's url
 * with fixed query parameters added.
 */
fun sendPaySuccessSetting(orderId: String, callBack: (url: String?) -> Unit) {
    val json = JSONObject(HashMap<String, String>().apply { put("merchantOrderId", orderId) })
    val result = EpaEncrypt.pbeLocalEncrypt(json.toString())
    val url = Environment_Config.getInstance().fitsHttpsUrl + "paySuccess/queryPaySuccess.do?service=queryPaySuccess&data=" + URLEncoder.encode(result, "UTF-8")

    val request = EfsNetworkRequest(url,
            Response.Listener { response ->
                if ("0000" == response.responseCode) {
                    // For example, a url "u" and orderId "A1" give
                    // "u?channelCode=01&acqId=A1&acqType=01".
                    callBack(response.result.optString("url") + "?channelCode=01&acqId=" + orderId + "&acqType=01")
                } else {
                    // An empty string, not null, signals failure, both here for a non-0000 code
                    // and below for a network error.
                    callBack("")
                }
            }, Response.ErrorListener {
        callBack("")
    })
    VolleyRequestController.getInstance().addToRequestQueue(request)
}

/**
 * 解析二维码
 */
fun sendScanContentRequest(context: Context, qrCode: String, callBack: (resposne: NetworkBean?) -> Unit) {
    // The QR text is URL-encoded so that its own '&' and '=' stay inside the url parameter; the
    // account number and device id go in as they are.
    val url = Environment_Config.getInstance().fitsHttpsUrl + "qrCode/getQRCodeContent.do?accountNo=" + ExchangeRmdNumUtil.getUser().accountNo +
            "&url=" + URLEncoder.encode(qrCode, "utf-8") + "&deviceId=" + DeviceInfoUtil.getDeviceId(context)

    val request = EfsNetworkRequest(url,
            Response.Listener { response: NetworkBean? ->
                callBack(response)
            }, Response.ErrorListener {
        // Null marks a transport error; a delivered response is handed over whatever its
        // responseCode.
        callBack(null)
    })
    VolleyRequestController.getInstance().addToRequestQueue(request)
}

/**
 * 验证是否为白名单
 */
fun sendWhiteListRequest(qrCode: String, callBack: (isSuccess: Boolean, msg: String) -> Unit) {
    // platForm is fixed at 02, and the EfsInfo version is appended unencoded.
    val url = Environment_Config.getInstance().fitsHttpsUrl + "qrCode/validWhiteLink.do?url=" + URLEncoder.encode(qrCode, "utf-8") + "&platForm=02&version=" + EfsInfo.version

    val request = EfsNetworkRequest(url,
            Response.Listener { response ->
                when ("0000" == response.responseCode) {
                    // On 0000 the string slot carries the server's status value, or an empty
                    // string when result is null.
                    true -> callBack(true, response.result?.optString("status") ?: "")
                    false -> callBack(false, response.responseMsg)
                }
            }, Response.ErrorListener { error: VolleyError? ->
        val message = VolleyErrorHelper.getMessage(error)
        callBack(false, message)
    })
    VolleyRequestController.getInstance().addToRequestQueue(request)
}
