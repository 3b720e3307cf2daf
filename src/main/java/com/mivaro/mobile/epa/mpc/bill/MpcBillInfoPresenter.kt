/*
 * Queries the order list for the bill screen and reports the outcome to its view.
 * sendQueryBillInfoReq packs the request model into a parameter map, turns it into the URL via
 * RequestParams and queues a request without cache, and both its listeners route into
 * onQueryResponse. That method sends network errors to onNetworkError or showMsg, parses a 0000
 * response code into a model, and reports any other code or a parse exception as
 * queryBillInfoFailed.
 */
package com.mivaro.mobile.epa.mpc.bill

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoReqModel
import com.mivaro.mobile.epa.mpc.bill.model.v2.BillListV2Model
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import com.mivaro.mobile.epa.mpc.request.RequestParams

class MpcBillInfoPresenter(billInfoContractIView: MpcBillInfoContract.IView) : NetDataHelper(), MpcBillInfoContract.IPresenter {

    private val billInfoView = billInfoContractIView

    private val orderListUrl = "order/queryOrderList?"

    init {
        billInfoContractIView.setPresenter(this)
    }

    /**
     * Called with exactly one non-null argument: a response from the success listener or an error
     * from the error listener.
     */
    private fun onQueryResponse(networkBean: NetworkBean?, error: VolleyError?) {
        if (null != error) {
            // Only an error whose message is exactly this text counts as a lost connection; any
            // other error message is shown to the user as is.
            if ("网络未连接" == VolleyErrorHelper.getMessage(error)) {
                billInfoView.onNetworkError()
            } else {
                billInfoView.showMsg(VolleyErrorHelper.getMessage(error))
            }
            return
        }

        // A null bean with no error gives the view no callback at all.
        if (networkBean == null)
            return

        // If parsing throws, the view gets a failure callback.
        try {
            val code = networkBean.responseCode
            if ("0000" == code) {
                val result = networkBean.result
                val billInfoModel = BillListV2Model(result).parseToModel()
                billInfoView.queryBillInfoSucceeded(billInfoModel)
            } else {
                billInfoView.queryBillInfoFailed()
            }
        } catch (e: Exception) {
            billInfoView.queryBillInfoFailed()
        }
    }

    /**
     * Shows the error text and dismisses the shared progress dialog; the query request below
     * passes its own error listener instead.
     */
    override fun onErrorResponse(error: VolleyError?) {
        billInfoView.showMsg(VolleyErrorHelper.getMessage(error))
        ProgressViewDialog.getInstance().dismissProgressDialog()
    }

    override fun sendQueryBillInfoReq(billInfoReq: MpcBillInfoReqModel) {
        val params = HashMap<String, Any>()
        params.put("ownerUserType", billInfoReq.ownerUserType)
        params.put("orderStartTime", billInfoReq.orderStartTime)
        params.put("orderEndTime", billInfoReq.orderEndTime)
        // Paging values are sent as strings; the other fields go in as the model holds them.
        params.put("pageNo", billInfoReq.pageNo.toString())
        params.put("pageSize", billInfoReq.pageSize.toString())
        params.put("acqType", billInfoReq.acqType)
        params.put("acqId", billInfoReq.acqId)
        params.put("orderStatus", billInfoReq.orderStatus)
        params.put("terminalType", billInfoReq.terminalType)

        val encryptUrl = RequestParams(params)

                .encryptUrl(MpcNetworkConfig.getInstance().ftis2TradeUrl + orderListUrl)

        val networkRequest: MpcNetworkRequest

        try {
            networkRequest = MpcNetworkRequest(encryptUrl, Response.Listener { response -> onQueryResponse(response, null) }, Response.ErrorListener { volleyError -> onQueryResponse(null, volleyError) })

            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(networkRequest, this)
        } catch (e: Exception) {
        }

    }

}
