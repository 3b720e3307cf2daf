/*
 * Extends NetworkBeanRequest for the payment code feature. It adds terminal and version headers
 * from PaymentCodeGlobalInfo and reports timeouts to the statistics proxy. It also catches the
 * logon-needed response code. On that code it asks the global listener to log on, then queues a
 * copy of the same call flagged with logonRetry. The constructor arguments are kept in fields so
 * that copy can be rebuilt.
 */
package com.mivaro.mobile.epa.paymentcode.network

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy

/**
 * 网络请求类
 *
 */
class PaymentNetworkRequest : NetworkBeanRequest {

    private var paymentUrl = ""
    /**
     * Stays 0 when the three-argument constructor is used, so a retry copy of such a request is
     * built with method 0 (Volley's GET) and a null body.
     */
    private var paymentMethod = 0
    private var paymentRequestBody: String? = null
    private var paymentListener: Response.Listener<NetworkBean>? = null
    private var paymentErrorListener: Response.ErrorListener? = null
    /** Set on the copy sent after logon, so a second logon code is delivered as is. */
    private var logonRetry = false

    constructor(url: String, listener: Response.Listener<NetworkBean>?,
                errorListener: Response.ErrorListener?) : super(url, listener, errorListener) {
        paymentUrl = url
        this.paymentListener = listener
        this.paymentErrorListener = errorListener
    }

    constructor(method: Int, url: String, requestBody: String?, listener: Response.Listener<NetworkBean>?, errorListener: Response.ErrorListener?) : super(method, url, requestBody, listener, errorListener) {
        this.paymentMethod = method
        this.paymentUrl = url
        this.paymentRequestBody = requestBody
        this.paymentListener = listener
        this.paymentErrorListener = errorListener
    }

    override fun deliverError(error: VolleyError?) {
        super.deliverError(error)
        // Only timeouts are reported, and only when uomObject is set. The error has already been
        // passed to super, so the error listener sees it either way.
        if (uomObject != null && error is TimeoutError) {
            /**---------------------------------------------
             * 失败报告网络请求超时
             * --------------------------------------------*/
            val uomInterfaceId = CustomStatisticsProxy.getUomInterfaceId(paymentUrl)
            val uomErrCode = CustomStatisticsProxy.getUomErrCode(uomObject!!.getProductId(), uomObject!!.getPageId(), uomInterfaceId, "timeout")
            CustomStatisticsProxy.setUomBusiExceptionData(uomObject!!.getProductId(), uomObject!!.getActivityName(), uomInterfaceId, uomErrCode, "TimeoutError")
        }
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // Adds three headers on top of the base ones; eppVersion and rhVersion both carry
        // PaymentCodeGlobalInfo.version.
        return super.getHeaders().apply {
            PaymentCodeGlobalInfo.run {
                put("terminalType", source.result)
                put("eppVersion", version)
                put("rhVersion", version)
            }
        }
    }

    public override fun deliverResponse(response: NetworkBean) {
        val result = response.result
        // The raw result is wrapped in a fresh NetworkBean only to read its response code. The
        // logon path is taken only on a first attempt and only when a global listener is set.
        // Every other case passes the response to the original listener unchanged.
        if (!logonRetry && PaymentNetworkConstants.NEED_LOGON == NetworkBean(result).getResponseCode()) {
            if (PaymentCodeGlobalInfo.listener != null) {
                // The original listeners are not called now. After logon the same call is queued
                // again as a PaymentNetworkRequest, so it carries these headers; a logon code
                // that copy gets is delivered as is.
                PaymentCodeGlobalInfo.listener!!.needLogon {
                    // The copy is built and queued only when the needLogon callback runs. The copy
                    // reuses the stored method, URL, body and both listeners.
                    VolleyRequestController.getInstance().addToRequestQueue(PaymentNetworkRequest(paymentMethod, paymentUrl, paymentRequestBody, paymentListener, paymentErrorListener).apply { logonRetry = true })
                }
            } else {
                super.deliverResponse(response)
            }
        } else {
            super.deliverResponse(response)
        }
    }


}
