/*
 * Sends the promotion advert query and turns its reply into view callbacks.
 * sendQueryPromotionAdvertReq serializes the request parameters to JSON in one URL-encoded data
 * parameter and queues a Volley request. Both listeners funnel into handleQueryResult, which calls
 * at most one of showMsg, queryPromotionAdvertSucceeded or queryPromotionAdvertFailed.
 */
package com.mivaro.mobile.epa.mpc.advert.promotion

import android.text.TextUtils

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import com.mivaro.mobile.epa.mpc.utils.MpcAccountUtil

import java.net.URLEncoder
import java.util.HashMap
import java.util.UUID

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class MpcPromotionAdvertPresenter(promotionAdvertContractIView: MpcPromotionAdvertContract.IView) : NetDataHelper(), MpcPromotionAdvertContract.IPresenter {

    private val view: MpcPromotionAdvertContract.IView = promotionAdvertContractIView

    private val relativeUrl: String = "marketing/mrssLayeringRecommend.do?"

    /**
     * Runs during construction, so the view holds this presenter before it can ask for a request.
     */
    init {
        promotionAdvertContractIView.setPresenter(this)
    }

    override fun sendQueryPromotionAdvertReq() {

        val map = HashMap<String, String>()
        map.put("reqSysCode", "FTPSS")
        val uuid = UUID.randomUUID()
        // A random UUID without hyphens gives a 32-character hex request number.
        map.put("reqNo", uuid.toString().replace("-",""))
        map.put("channel", "APP")
        map.put("sceneCode", "SC20181207170816003002")
        map.put("version", MpcInfo.version)
        // The current user's account number is preferred; otherwise the last login id is sent, or
        // an empty string when that is null.
        if (ExchangeRmdNumUtil.getUser() != null && !TextUtils.isEmpty(ExchangeRmdNumUtil.getUser().accountNo)) {
            map.put("userNo", ExchangeRmdNumUtil.getUser().accountNo)
        } else {
            map.put("userNo", MpcAccountUtil.lastLoginId ?: "")
        }

        val params = arrayListOf<NameValuePair>()
        // The whole map goes as one JSON object, URL-encoded in UTF-8 into the single data
        // parameter.
        val encodedData = URLEncoder.encode(JSONObject(map).toString(), "utf-8")
        params.add(BasicNameValuePair("data", encodedData))

        val targetUrl = buildRequestUrl(MpcNetworkConfig.getInstance().ftis2TradeUrl, this.relativeUrl, params)
        // Any exception while creating or queueing the request is swallowed, and then the view
        // receives no callback.
        try {
            val request = MpcNetworkRequest(targetUrl, Response.Listener<NetworkBean> { result ->

                this.handleQueryResult(result, null)
            }, object : Response.ErrorListener {

                override fun onErrorResponse(error: VolleyError) {

                    this@MpcPromotionAdvertPresenter.handleQueryResult(null, error)
                }
            })

            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this)

        } catch (e: Exception) {

        }
    }

    fun handleQueryResult(result: NetworkBean?, error: VolleyError?) {
        // A Volley error takes priority: its message is shown and the result is not examined.
        if (error != null) {
            val msg = VolleyErrorHelper.getMessage(error)
            this.view.showMsg(msg)
            return
        }

        if (result == null) {
            return
        }

        try {
            // Only "0000" counts as success; any exception from parsing or from the view callbacks
            // is swallowed.
            if ("0000" == result.responseCode) {
                val content = result.result
                val promotionAdvert = MpcPromotionAdvertModel(content)
                this.view.queryPromotionAdvertSucceeded(promotionAdvert)
            } else {
                this.view.queryPromotionAdvertFailed()
            }
        } catch (e: Exception) {

            // ignore
        }
    }

    /**
     * Unlike the error path of handleQueryResult, this override also dismisses the shared progress
     * dialog.
     */
    override fun onErrorResponse(error: VolleyError?) {
        val msg = VolleyErrorHelper.getMessage(error)
        this.view.showMsg(msg)
        ProgressViewDialog.getInstance().dismissProgressDialog()
    }
}
