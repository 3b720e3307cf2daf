/*
 * Builds the Volley requests for the trust-login calls on top of NetworkBeanRequest. One
 * constructor makes a POST with a body and the other makes a GET. Both set the same retry policy,
 * and getHeaders adds the same set of headers to either kind.
 */
package com.mivaro.mobile.epa.epatrustloginandroid.net

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.epatrustloginandroid.TrustLoginInfo
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy

/**
 * EPP免登录库网络请求Request
 */


internal class TLNetRequest : NetworkBeanRequest {


    /**
     * 用于POST
     *
     * @param url 请求URL
     * @param requestContent post请求内容
     * @param listener 请求成功返回监听对象
     * @param errorListener 请求失败返回监听对象
     */
    constructor(url: String, requestContent: String, listener: Response.Listener<NetworkBean>, errorListener: Response.ErrorListener) :
            super(Request.Method.POST, url, requestContent, listener, errorListener) {

        // The timeout is 30000 ms with 0 retries. A request that times out or fails goes to
        // errorListener once, and Volley does not resend it, so a POST login body is not posted a
        // second time.
        val retryPolicy = DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        setRetryPolicy(retryPolicy)
    }

    /**
     * 用于GET
     *
     * @param url 请求URL
     * @param listener 请求成功返回监听对象
     * @param errorListener 请求失败返回监听对象
     */
    constructor(url: String, listener: Response.Listener<NetworkBean>, errorListener: Response.ErrorListener) :
            super(url, listener, errorListener) {

        val retryPolicy = DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        setRetryPolicy(retryPolicy)
    }

    /**
     * 添加其他http请求头
     */
    override fun getHeaders(): Map<String, String> {
        // A new map is built on each call, so appToken is read from RiskInfoProxy for every
        // request rather than held. eppVersion and SNYifubaoPlugin both carry
        // TrustLoginInfo.appVersion.
        val headers = mutableMapOf<String, String>()
        headers["eppVersion"] = TrustLoginInfo.appVersion
        headers["channelKey"] = TrustLoginInfo.chanelKey
        headers["SNYifubaoPlugin"] = TrustLoginInfo.appVersion
        headers["terminalType"] = "SN_ANDROID"
        headers["et"] = "1"

        headers["appToken"] = RiskInfoProxy.getRiskToken()
        return headers
    }

}
