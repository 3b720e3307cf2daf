package com.mivaro.mobile.epa.mpc.network

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil

class MpcNetworkRequest : NetworkBeanRequest {

    /**
     * Constructor arguments are kept so an identical request can be rebuilt after auto-logon. The
     * three-argument constructor leaves method 0 and a null body.
     */
    private var paymentMethod = 0
    private var paymentUrl = ""
    private var paymentRequestBody: String? = null
    private var paymentListener: Response.Listener<NetworkBean>? = null
    private var paymentErrorListener: Response.ErrorListener? = null

    /**
     * 使用默认请求方式的请求
     * @param url 请求地址
     * @param listener 成功监听
     * @param errorListener 失败监听
     * @constructor
     */
    constructor(url: String, listener: Response.Listener<NetworkBean>?, errorListener: Response.ErrorListener?)
            : super(url, listener, errorListener) {
        paymentUrl = url
        paymentListener = listener
        paymentErrorListener = errorListener
    }

    /**
     * 自定义请求方式的请求，需要登录时自动登录后重发
     * @param method 请求方式
     * @param url 请求地址
     * @param requestBody POST的请求正文
     * @param listener 成功监听
     * @param errorListener 失败监听
     * @constructor
     */
    constructor(method: Int, url: String, requestBody: String?, listener: Response.Listener<NetworkBean>?, errorListener: Response.ErrorListener?)
            : super(method, url, requestBody, listener, errorListener) {
        paymentMethod = method
        paymentUrl = url
        paymentRequestBody = requestBody
        paymentListener = listener
        paymentErrorListener = errorListener
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // Entries are added to the map returned by super, so that map must be mutable.
        val headers = super.getHeaders()
        headers["terminalType"] = MpcInfo.source.text
        headers["eppVersion"] = MpcInfo.version
        return headers
    }

    override fun deliverResponse(response: NetworkBean) {

        val result = response.result
        result?.also {
            LogUtils.d("response", result.toString())
        }
        // When the code is 5015 and an auto-logon handler exists, the listeners are reached through
        // the resent request, or the listener gets this response if isSucc is false.
        if (MpcNetworkConstants.NEED_LOGON == NetworkBean(response.result).responseCode) {
            if( MpcInfo.autoLogon != null){
                MpcInfo.autoLogon!!.autoLogon(object : MpcUtil.MpcNeedLogonCallBack {
                    override fun onSuccess(isSucc: Boolean) {
                        // 登录成功后重发原请求
                        if (isSucc) {
                            // The resend adds the same headers but skips this class's 5015
                            // check, so a second 5015 goes to the listener instead of starting
                            // another logon.
                            VolleyRequestController.getInstance().addToRequestQueue(
                                    object : NetworkBeanRequest(paymentMethod, paymentUrl, paymentRequestBody, paymentListener, paymentErrorListener) {
                                        override fun getHeaders(): Map<String, String> {
                                            val headers = super.getHeaders()
                                            headers["terminalType"] = MpcInfo.source.text
                                            headers["eppVersion"] = MpcInfo.version
                                            return headers
                                        }
                                    })
                        } else {
                            paymentListener?.onResponse(response)
                        }
                    }
                })
            }else{
                super.deliverResponse(response)
            }
        } else {
            super.deliverResponse(response)
        }

    }
}
