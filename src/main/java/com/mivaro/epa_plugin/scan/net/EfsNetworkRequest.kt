/*
 * Extends NetworkBeanRequest so each request carries the plugin version and terminal-type headers,
 * and goes through a login hook when the server answers with code 5015. getHeaders adds its
 * entries to whatever map the base class returns. On a 5015 response with EfsInfo.listener set,
 * deliverResponse asks the listener to log in. After a successful login it puts this same request
 * object back on the Volley queue instead of delivering, so the caller only sees the response to
 * the retried request.
 */
package com.mivaro.epa_plugin.scan.net

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.mivaro.epa_plugin.scan.EfsInfo
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean

class EfsNetworkRequest : NetworkBeanRequest {

    constructor(url: String?, listener: Response.Listener<NetworkBean>?, errorListener: Response.ErrorListener?) : super(url, listener, errorListener)

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // The entries below are added on top of the headers the parent already sets.
        val headers = super.getHeaders()
        headers.put("eppVersion", EfsInfo.version)
        headers.put("SNYifubaoPlugin", EfsInfo.version)
        headers.put("terminalType", "SN_ANDROID")
        return headers;
    }

    override fun deliverResponse(c: NetworkBean?) {
        if ("5015" == c?.responseCode) {
            if (EfsInfo.listener != null) {
                // Re-queue the request after a successful login, otherwise deliver the original response
                EfsInfo.listener?.doLogin { success: Boolean ->
                    if (success) {
                        VolleyRequestController.getInstance().addToRequestQueue(this@EfsNetworkRequest)
                    } else {
                        super.deliverResponse(c)
                    }
                }
            } else {
                super.deliverResponse(c)
            }
        } else {
            super.deliverResponse(c)
        }
    }
}
