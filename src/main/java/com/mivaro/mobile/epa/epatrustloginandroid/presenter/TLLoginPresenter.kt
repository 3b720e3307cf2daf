/*
 * Runs the trust-login and SMS-login calls as top-level functions. Each one builds a URL, queues a
 * TLNetRequest and reports back through a Kotlin callback. sendTrustLoginRequest returns a ticket,
 * which is the input of sendTrustLoginByTicketRequest. The SMS pair first sends a code and then
 * checks it for an smsLoginTicket. The ticket login, SMS check and user-info calls first read
 * TrustLoginInfo.rp and hand it to EpaEncrypt.setRandomPass. Payloads are encrypted by
 * encryptWithFtisKey and then URL-encoded.
 */
package com.mivaro.mobile.epa.epatrustloginandroid.presenter

import android.content.Context
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.epatrustloginandroid.TrustLoginInfo
import com.mivaro.mobile.epa.epatrustloginandroid.net.TLConfigNetwork
import com.mivaro.mobile.epa.epatrustloginandroid.net.TLNetRequest
import com.mivaro.mobile.epa.kits.common.Environment_Config
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epaencryption.RSAEncrypt
import org.apache.http.client.utils.URLEncodedUtils
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 免登录登录逻辑实现
 */

/**
 * 1.请求信任登录地址
 *
 * 功能点描述：调用信任系统入口
 */
fun sendTrustLoginRequest(callBack: (isSuccess: Boolean, msg: String) -> Unit) {
    val lURL = TLConfigNetwork.getConfigNetwork().eBuyTrustToEPAPrefix + "trustLogin?sysCode=epp&agentType=app&viewType=json&targetUrl=" + TLConfigNetwork.getConfigNetwork().trustLoginTargetUrl
    // This uses the GET constructor, so there is no body. With TLNetRequest's retry policy, a
    // failure reaches the ErrorListener once, and the text from VolleyErrorHelper becomes msg.
    val lRequest = TLNetRequest(lURL, Response.Listener { networkBean: NetworkBean ->
        LogUtils.d("SnfPlugin >> sendTrustLoginRequest callback: ", "NetworkBean.result：${networkBean.result}")
        // Success here is judged by res_code inside the result body, not by responseCode as in the
        // other calls. A res_code of "0" passes the ticket to the callback; any other value is
        // itself passed back as msg.
        if ("0" == networkBean.result.optString("res_code")) {
            callBack.invoke(true, networkBean.result.optString("ticket"))
        } else {
            callBack.invoke(false, networkBean.result.optString("res_code"))
        }
    }, Response.ErrorListener { error: VolleyError? -> run { callBack.invoke(false, VolleyErrorHelper.getMessage(error)) } })

    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(lRequest, "TLLoginPresenter")
}

/**
 * 请求信任登录地址ticket登录
 *
 * 功能点描述：使用信任系统调用接口返回的ticket登录epp
 *
 * snloginc/ticketLogin.do
 * 其中data是接口入参对应的json串（加密后），包含trustTicket、randomPwd、deviceId、clientMAC、trustSysCode
 */
fun sendTrustLoginByTicketRequest(context: Context, ticket: String, callBack: (resCode: String, result: JSONObject?) -> Unit) {
    // rp is read once and used twice: it is set as EpaEncrypt's random password and it is also
    // sent as randomPwd inside the encrypted payload. The log line masks its value.
    val rp = TrustLoginInfo.rp
    LogUtils.d("TrustLoginInfo.rp", "TrustLoginInfo.rp===>******")
    EpaEncrypt.setRandomPass(rp)
    val params = HashMap<String, Any>()
    params["clientMAC"] = DeviceInfoUtil.getMacAddress(context)
    params["deviceId"] = DeviceInfoUtil.getDeviceId(context)
    params["randomPwd"] = rp
    params["trustSysCode"] = "suning"
    params["trustTicket"] = ticket

    val paramsJson: String

    val paramsJsonObj = JSONObject(params)

    var formatDate: String
    // On UnsupportedEncodingException the data falls back to an empty string, and the request is
    // still built and sent.
    try {
        formatDate = URLEncoder.encode(encryptWithFtisKey(paramsJsonObj.toString()), "utf-8")
    } catch (e: UnsupportedEncodingException) {
        formatDate = ""
    }
    paramsJson = formatDate

    val param = ArrayList<BasicNameValuePair>()
    param.add(BasicNameValuePair("service", "ticketLogin"))
    param.add(BasicNameValuePair("data", paramsJson))

    // formatDate is already percent-encoded, and URLEncodedUtils.format encodes it again. For
    // example, a '+' in the ciphertext becomes %2B after URLEncoder and %252B in the final query.
    val lURL = Environment_Config.getInstance().fitsHttpsUrl + "snloginc/" + "ticketLogin.do?" + URLEncodedUtils.format(param, "UTF-8")


    // This is the POST constructor, with the same encoded string as the body, so the data travels
    // both in the query and in the body.
    val lRequest = TLNetRequest(lURL, paramsJson, Response.Listener { networkBean: NetworkBean ->
        LogUtils.d("SnfPlugin >> sendTrustLoginByTicketRequest callback: ", "NetworkBean.responseCode：${networkBean.responseCode}")
        LogUtils.d("SnfPlugin >> sendTrustLoginByTicketRequest callback: ", "NetworkBean.result：${networkBean.result}")
        // responseCode is passed through unchecked, so the caller decides what counts as success.
        // On a Volley error, the VolleyErrorHelper message takes the resCode slot and the result
        // is null.
        callBack.invoke(networkBean.responseCode, networkBean.result)
    }, Response.ErrorListener { error: VolleyError? -> run { callBack.invoke(VolleyErrorHelper.getMessage(error), null) } })

    // Unlike the other calls, this one uses addToRequestQueue with no tag instead of
    // addToRequestQueueWithoutCache.
    VolleyRequestController.getInstance().addToRequestQueue(lRequest)
}

/**
 * 1.请求登录短信验证码
 *
 * 请求地址: loginc/sendLoginSmsCode.do
 * 入参包含smsLoginTicket、clientMAC、deviceId
 */
fun requestLogonConfirmSmsCode(context: Context, smsTicket: String, callBack: (isSuccess: Boolean, msg: String) -> Unit) {
    //组装json
    val param = HashMap<String, String>()
    // There is no randomPwd and no setRandomPass here. Only the MAC address, device id and
    // smsLoginTicket are encrypted.
    param.put("clientMAC", DeviceInfoUtil.getMacAddress(context))
    param.put("deviceId", DeviceInfoUtil.getDeviceId(context))
    param.put("smsLoginTicket", smsTicket)
    val paramsJson = JSONObject(param).toString()
    // There is no try/catch here as in the ticket login, so an UnsupportedEncodingException would
    // propagate to the caller.
    val formatDate = URLEncoder.encode(encryptWithFtisKey(paramsJson), "utf-8")

    //组装ulurl
    val paramUrl = ArrayList<BasicNameValuePair>()
    paramUrl.add(BasicNameValuePair("service", "sendLoginSmsCode"))
    paramUrl.add(BasicNameValuePair("data", formatDate))

    val lURL = Environment_Config.getInstance().fitsHttpsUrl + "loginc/" + "sendLoginSmsCode.do?" + URLEncodedUtils.format(paramUrl, "UTF-8")

    val lRequest = TLNetRequest(lURL, Response.Listener { networkBean: NetworkBean ->
        if ("0000" == networkBean.responseCode) {
            callBack.invoke(true, "")
        } else {
            callBack.invoke(false, networkBean.responseMsg)
        }
    }, Response.ErrorListener { error: VolleyError? -> run { callBack.invoke(false, VolleyErrorHelper.getMessage(error)) } })

    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(lRequest, "TLLoginPresenter")
}

/**
 * 1.校验登录短信验证码
 *
 * 功能点描述：添加口令随机密码rp
 *
 * 请求地址: loginc/loginBySmsCode.do
 * 入参包含scmCode、smsLoginTicket、clientMAC、randomPwd、deviceId
 */
fun verifyLogonConfirmSmsCode(context: Context, scmCode: String, smsTicket: String, callBack: (isSuccess: Boolean, msg: String, jsonObject: JSONObject?) -> Unit) {
    // rp is handled the same way as in the ticket login: the value set on EpaEncrypt is also sent
    // as randomPwd, next to the user's scmCode.
    val rp = TrustLoginInfo.rp
    LogUtils.d("TrustLoginInfo.rp", "TrustLoginInfo.rp===>******")
    EpaEncrypt.setRandomPass(rp)

    //组装json
    val param = HashMap<String, Any>()
    param.put("clientMAC", DeviceInfoUtil.getMacAddress(context))
    param.put("deviceId", DeviceInfoUtil.getDeviceId(context))
    param.put("randomPwd", rp)
    param.put("scmCode", scmCode)
    param.put("smsLoginTicket", smsTicket)
    val paramsJson = JSONObject(param).toString()
    val formatDate = URLEncoder.encode(encryptWithFtisKey(paramsJson), "utf-8")

    //组装ulurl
    val paramUrl = ArrayList<BasicNameValuePair>()
    paramUrl.add(BasicNameValuePair("service", "loginBySmsCode"))
    paramUrl.add(BasicNameValuePair("data", formatDate))

    val lURL = Environment_Config.getInstance().fitsHttpsUrl + "loginc/" + "loginBySmsCode.do?" + URLEncodedUtils.format(paramUrl, "UTF-8")

    val lRequest = TLNetRequest(lURL, Response.Listener { networkBean: NetworkBean ->
        if ("0000" == networkBean.responseCode) {
            callBack.invoke(true, "", networkBean.result)
        } else {
            callBack.invoke(false, networkBean.responseMsg, null)
        }
    }, Response.ErrorListener { error: VolleyError? -> run { callBack.invoke(false, VolleyErrorHelper.getMessage(error), null) } })

    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(lRequest, "TLLoginPresenter")
}

/**
 * 1.获取登录用户信息
 *
 * 功能点描述：在必要的时候更新用户信息，获取最新的信息
 *
 * 请求地址: userService/passportRenewal
 * rpd=express.encrypt(rp,publickey)
 */
fun getUserInfo(callBack: (isSuccess: Boolean, msg: String, jsonObject: JSONObject?) -> Unit) {
    val rp = TrustLoginInfo.rp
    LogUtils.d("TrustLoginInfo.rp", "TrustLoginInfo.rp===>******")
    EpaEncrypt.setRandomPass(rp)
    // Only rp itself is RSA-encrypted here, not a JSON object. It is sent as a form-style POST
    // body, rpd=<encoded>, rather than in the query.
    val paramsJson = URLEncoder.encode(encryptWithFtisKey(rp), "utf-8")
    val postData = "rpd=$paramsJson"
    // The URL comes from getFTIS2Url with the basic server name, not from the fitsHttpsUrl used by
    // the login calls.
    val lURL = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "userService/passportRenewal"

    val lRequest = TLNetRequest(lURL, postData, Response.Listener { networkBean: NetworkBean ->
        if ("0000" == networkBean.responseCode) {
            callBack.invoke(true, "", networkBean.result)
        } else {
            callBack.invoke(false, networkBean.responseMsg, null)
        }
    }, Response.ErrorListener { error: VolleyError? -> run { callBack.invoke(false, VolleyErrorHelper.getMessage(error), null) } })

    VolleyRequestController.getInstance().addToRequestQueueWithoutCache(lRequest, "TLLoginPresenter")
}

//util
private fun encryptWithFtisKey(data: String): String {
    // isPrd is passed along, so which FTIS public key RSAEncrypt uses follows the environment.
    // Each encrypted payload above goes through here before URL encoding.
    return RSAEncrypt.encryptByFTISPublicKey(data, Environment_Config.getInstance().isPrd)
}
