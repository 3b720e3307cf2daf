/*
 * Sends the promotion pay-type query and turns its outcome into view callbacks. The constructor
 * registers the presenter with the view, and sendQueryPromotionTypeReq builds the URL and queues
 * the request. Both the success and error listeners feed handleQueryResult, which chooses the view
 * callback. Success needs response code 0000 and a result the model can be built from.
 */
package com.mivaro.mobile.epa.mpc.bill.promotiontype

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import org.apache.http.NameValuePair

class MpcPromotionTypePresenter(private val view: MpcPromotionTypeContract.IView)
    : NetDataHelper(), MpcPromotionTypeContract.IPresenter {

    private val queryPath = "trip/getMetroPayTypeByPgsClient?"

    init {
        // Registration happens during construction, so the view holds its presenter before any
        // request can be sent.
        view.setPresenter(this)
    }

    override fun sendQueryPromotionTypeReq() {
        val paramList = ArrayList<NameValuePair>()

        // No parameters are added, so the URL comes only from the trade base URL and queryPath.
        val url = buildRequestUrl(MpcNetworkConfig.getInstance().ftis2TradeUrl,
                queryPath, paramList)
        // Any exception while building or queueing the request is swallowed, and no view callback
        // fires in that case.
        try {
            val request = MpcNetworkRequest(url,
                    Response.Listener<NetworkBean> { bean -> handleQueryResult(bean, null) },
                    Response.ErrorListener { error -> handleQueryResult(null, error) })

            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this)
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the error text and closes the shared progress dialog; handleQueryResult closes no
     * dialog on any path.
     */
    override fun onErrorResponse(error: VolleyError?) {
        view.showMsg(VolleyErrorHelper.getMessage(error))
        ProgressViewDialog.getInstance().dismissProgressDialog()
    }

    fun handleQueryResult(bean: NetworkBean?, error: VolleyError?) {
        if (error != null) {
            // Only an error whose message equals this exact text goes to onNetworkError; every
            // other error shows its message instead.
            if (VolleyErrorHelper.getMessage(error) == "网络未连接") {
                view.onNetworkError()
            } else {
                view.showMsg(VolleyErrorHelper.getMessage(error))
            }
            return
        }

        // A null bean with no error ends here without any view callback.
        bean ?: return

        try {
            // Only 0000 counts as success; exceptions thrown while parsing or inside view
            // callbacks are reported to the view as a failure.
            if ("0000" == bean.responseCode) {
                view.queryPromotionTypeSucceeded(MpcPromotionTypeModel(bean.result))
            } else {
                view.queryPromotionTypeFailed()
            }
        } catch (e: Exception) {
            view.queryPromotionTypeFailed()
        }
    }

}
