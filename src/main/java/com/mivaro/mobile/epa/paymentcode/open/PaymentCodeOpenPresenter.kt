/*
 * Two top-level functions send payment-code requests over Volley and report the outcome through a
 * callback lambda. Each one builds its parameters, encrypts them with EpaEncrypt.pbeLocalEncrypt,
 * URL-encodes the result into the query string, and queues a PaymentNetworkRequest without cache.
 * A response code of "0000" counts as success; any other code, or a Volley error, takes the
 * failure path. Both functions read the shared openActivityUom as the default UomBean attached to
 * their requests.
 */
package com.mivaro.mobile.epa.paymentcode.open

import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkConfig
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkRequest

import java.net.URLEncoder
import java.util.ArrayList

import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

/**
 * Default UomBean for requests from both functions; sendPaymentPwd replaces it only for its own
 * request when state is true. Because it is a mutable top-level var, reassigning it changes the
 * tag for every later request.
 */
internal var openActivityUom: UomBean = UomBean("fkm", "QyZr", "PaymentCodeOpenActivity")

/**
 * Calls callBack once per response: on success with isNeedUpdate false, an empty msg and the
 * result JSON; on a non-"0000" code with the server message; on a Volley error with the helper's
 * message.
 */
fun sendPaymentPwd(state: Boolean, type: String, pwd: String, ifaaId: String, ifaaVersion: String,
                   ifaaMsg: String, outBizNo: String, needUpdate: Boolean, openFace: Boolean,
                   callBack: (isSuccess: Boolean, isNeedUpdate: Boolean, msg: String,
                              result: JSONObject?) -> Unit) {
    val data = JSONObject()
    data.put("pwdType", type)
    if (openFace) {
        data.put("faceToFacePay", "10")
    }
    data.put("state", if (state) "1" else "0")
    // When type is "0", pwd is sent unchanged; when it is "1", its MD5 from EpaEncrypt.getMD5Str
    // is sent. Any other type sends the four ifaa fields and no passWord key.
    when (type) {
        "0" -> data.put("passWord", pwd)
        "1" -> data.put("passWord", EpaEncrypt.getMD5Str(pwd))
        else -> {
            data.put("ifaaDeviceId", ifaaId)
            data.put("iffaVersion", ifaaVersion)
            data.put("message", ifaaMsg)
            data.put("outBizNo", outBizNo)
        }
    }
    data.put("needUpdateAuthdata", if (needUpdate) "1" else "0")
    // The scene and action keys are added only when opening (state true); they are omitted when
    // state is false.
    if (state) {
        data.put("scene", "payqrcode")
        data.put("action", "open")
    }
    // The token is read from the RiskTokenUtil singleton at call time, so each request carries
    // whatever token is current then.
    data.put("appToken", RiskTokenUtil.getInstance().token)
    data.put("businessType", "newDevOpenQRCode")
    // The whole JSON is encrypted, then URL-encoded as UTF-8 so reserved characters in the
    // ciphertext cannot break the query string it is placed in.
    val dataStr = URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(data.toString()), "UTF-8")
    val url: String
    var uomXmlPathUrl = openActivityUom
    // The state flag picks both the host and the path: true uses ftisBasicUrl with
    // verifyPaymentPwd.do and a main-activity UomBean, while false uses ftis2TradeUrl with
    // validatePayPwd.do and openActivityUom. Both use service=validatePayPwd.
    if (state) {
        url = "${PaymentNetworkConfig.instance.ftisBasicUrl}paymentPwd/verifyPaymentPwd.do?service=validatePayPwd&data=$dataStr"
        uomXmlPathUrl = UomBean("fkm", "gl1", "PaymentCodeMainActivity")
    } else {
        url = "${PaymentNetworkConfig.instance.ftis2TradeUrl}paymentPassWord/validatePayPwd.do?service=validatePayPwd&data=$dataStr"
    }
    val request = PaymentNetworkRequest(url, Response.Listener { result ->
        if ("0000" == result.responseCode) {
            callBack(true, false, "", result.result)
        } else {
            // isNeedUpdate is read back from the payload, so it equals the needUpdate argument.
            // For example, needUpdate=true puts "1" there and reports true. The Volley error path
            // below always reports false.
            callBack(false, data.optString("needUpdateAuthdata") == "1", result.responseMsg, null)
        }
    }, Response.ErrorListener { error ->
        callBack(false, false, VolleyErrorHelper.getMessage(error), null)
    })
    request.uomObject = uomXmlPathUrl
    // Both functions queue their requests under the same tag string.
    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, "PaymentCodeOpenPresenter")
}

/**
 * Queries the simple-password status for an account. On success the callback gets the status and
 * isLock. On failure the server or Volley message arrives in the status slot, and isLock is false.
 */
fun sendQuerySimplePwdStatus(account: String, callBack: (isSuccess: Boolean, status: String,
                                                         isLock: Boolean) -> Unit) {
    // Only the plain "accountNo=..." pair is encrypted here, not a JSON object as in
    // sendPaymentPwd.
    val data = EpaEncrypt.pbeLocalEncrypt("accountNo=$account")
    val params = ArrayList<BasicNameValuePair>()
    params.add(BasicNameValuePair("service", "query_simplepwd_status"))
    params.add(BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")))
    // The pairs are joined as name=value with "&" and no further encoding; only the data value was
    // URL-encoded above. The result looks like
    // "...querySimplepwdStatus?service=query_simplepwd_status&data=<encoded>".
    val url = PaymentNetworkConfig.instance.ftis2TradeUrl + "payment/querySimplepwdStatus?" +
            params.joinToString("&") { "${it.name}=${it.value}" }
    val request = PaymentNetworkRequest(url, Response.Listener {
        if ("0000" == it.responseCode) {
            // status and isLock are read from the nested respMsg object inside the result, not
            // from the top level.
            val respMsg = it.result.optJSONObject("respMsg")
            val status = respMsg.optString("status")
            val isLock = respMsg.optBoolean("isLock")
            callBack(true, status, isLock)
        } else {
            callBack(false, it.responseMsg, false)
        }
    }, Response.ErrorListener {
        callBack(false, VolleyErrorHelper.getMessage(it), false)
    })
    request.uomObject = openActivityUom
    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, "PaymentCodeOpenPresenter")
}
