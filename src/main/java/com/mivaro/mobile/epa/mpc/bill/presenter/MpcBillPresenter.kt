/*
 * Turns paged bill-list responses into month-style groups of orders for display and reports both
 * the raw page model and the accumulated grouped list. getBillList builds the query, sends it
 * through Volley, and on a "0000" response parses the page and hands its orders to processOrders.
 * processOrders files each order into groupedOrders, fills its showItem display fields according
 * to orderStatus, then calls publishGroupedList. publishGroupedList sends every group built so far
 * to the listener set by setOnConstructListListener. groupedOrders persists across pages and is
 * reset only when page 1 is requested or answered.
 */
package com.mivaro.mobile.epa.mpc.bill.presenter

import android.text.TextUtils
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoReqModel
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillListItemModel
import com.mivaro.mobile.epa.mpc.bill.model.v2.BillListV2Model
import com.mivaro.mobile.epa.mpc.bill.presenter.MpcBillContract.BillPresenter
import com.mivaro.mobile.epa.mpc.bill.presenter.MpcBillContract.OnRequestView
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import com.mivaro.mobile.epa.mpc.request.RequestParams
import com.mivaro.mobile.epa.mpc.utils.MpcTimeUtil

class MpcBillPresenter : BillPresenter {
    /**
     * Listener for the grouped list; while it is null, grouped results and parse failures are not
     * reported anywhere.
     */
    private var requestView: OnRequestView<in List<MpcBillListItemModel>>? = null

    /**
     * Maps a Volley failure onto the page view: code "-2" when the helper's message equals the
     * fixed no-connection text, otherwise "-1", with the helper's message passed in both cases.
     */
    internal class RequestErrorListener(private val view: OnRequestView<*>) : Response.ErrorListener {
        override fun onErrorResponse(e: VolleyError?) {
            if ("网络未连接" == VolleyErrorHelper.getMessage(e)) {
                view.onRequestFail("-2", VolleyErrorHelper.getMessage(e))
            } else {
                view.onRequestFail("-1", VolleyErrorHelper.getMessage(e))
            }
        }
    }

    /**
     * Insertion-ordered, so groups come out in the order their first order arrived. Orders from
     * later pages with an existing key are appended to that group.
     */
    private val groupedOrders: LinkedHashMap<String, ArrayList<MpcBillInfoModel.OrderListItem>> = LinkedHashMap<String, ArrayList<MpcBillInfoModel.OrderListItem>>()

    fun clearGroups() {
        groupedOrders.clear()
    }

    /**
     * 账单列表分组展示
     */
    fun publishGroupedList() {
        if (groupedOrders.isEmpty()) {
            // An empty map still produces a callback with an empty list, so the view can clear
            // itself.
            requestView?.onRequestSuccess(ArrayList<MpcBillListItemModel>())
            return
        }
        val result = ArrayList<MpcBillListItemModel>()
        groupedOrders.keys.forEach { key ->
            val item = MpcBillListItemModel()
            item.groupName = key
            // The key comes from the map's own key set, so this lookup always finds a list.
            item.orderList = groupedOrders[key]!!
            result.add(item)
        }
        //对外回调 - 账单列表分组展示
        requestView?.onRequestSuccess(result)

    }

    fun processOrders(dataList: List<MpcBillInfoModel.OrderListItem>) {
        dataList.forEach { minfo ->
            val key: String = MpcTimeUtil.formatDate2yyyyNianMYue(minfo.orderShardTime)
            if (!groupedOrders.containsKey(key)) {
                groupedOrders[key] = arrayListOf()
            }
            // The order object itself is stored, so the showItem fields set below are what the
            // published groups show.
            groupedOrders[key]?.add(minfo)
            //标题
            minfo.showItem.title = if (!TextUtils.isEmpty(minfo.title)) minfo.title else "南京地铁乘车"
            //订单的描述信息
            minfo.showItem.statusDesc = minfo.orderStatusDesc

            // Each handled status sets highlight, station names, time and amount. Other statuses
            // keep only the title and description set above, but still stay in their group.
            when (minfo.orderStatus) {
                "01" -> {
                    minfo.showItem.isStatusHighlighted = true
                    // Empty or missing names become "" rather than null.
                    minfo.showItem.entryStationName = if (!TextUtils.isEmpty(minfo.orderDetail?.entryStationName)) minfo.orderDetail?.entryStationName!! else ""
                    minfo.showItem.exitStationName = if (!TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) minfo.orderDetail?.exitStationName!! else ""
                    //防止出现起终点都为空的情况 - 如果进站站点为空，展示出站站点
                    if (TextUtils.isEmpty(minfo.orderDetail?.entryStationName) && !TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) {
                        minfo.showItem.entryStationName = minfo.orderDetail?.exitStationName
                        minfo.showItem.exitStationName = ""
                    }
                    //再次防止防止出现起终点都为空的情况
                    if (TextUtils.isEmpty(minfo.orderDetail?.entryStationName) && TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) {
                        minfo.showItem.entryStationName = minfo.showItem.title
                        minfo.showItem.exitStationName = ""
                    }
                    minfo.showItem.travelTime = travelTimeOf(minfo, true)
                    minfo.showItem.travelAmount = travelAmountOf(minfo) ?: ""
                }

                "10", "14", "17" -> {
                    minfo.showItem.isStatusHighlighted = false
                    // The entry name gets a fixed suffix, and no exit is shown. No amount is shown
                    // for these statuses.
                    minfo.showItem.entryStationName = if (!TextUtils.isEmpty(minfo.orderDetail?.entryStationName)) minfo.orderDetail?.entryStationName + "(已进站)" else "未知站点(已进站)"
                    minfo.showItem.exitStationName = ""
                    //防止出现起终点都为空的情况
                    if (TextUtils.isEmpty(minfo.orderDetail?.entryStationName)) {
                        minfo.showItem.entryStationName = minfo.showItem.title
                    }
                    minfo.showItem.travelTime = travelTimeOf(minfo, false)
                    minfo.showItem.travelAmount = ""
                }

                "15" -> {
                    minfo.showItem.isStatusHighlighted = false
                    // Same entry-only layout as the previous branch, but without the suffix, and
                    // the amount is shown.
                    minfo.showItem.entryStationName = if (!TextUtils.isEmpty(minfo.orderDetail?.entryStationName)) minfo.orderDetail?.entryStationName!! else "未知站点"
                    minfo.showItem.exitStationName = ""
                    //防止出现起终点都为空的情况
                    if (TextUtils.isEmpty(minfo.orderDetail?.entryStationName)) {
                        minfo.showItem.entryStationName = minfo.showItem.title
                    }
                    minfo.showItem.travelTime = travelTimeOf(minfo, true)
                    minfo.showItem.travelAmount = travelAmountOf(minfo) ?: ""
                }

                "05", "13", "16" -> {
                    // Same station rules as status "01", but unhighlighted and with no amount.
                    minfo.showItem.isStatusHighlighted = false
                    minfo.showItem.entryStationName = if (!TextUtils.isEmpty(minfo.orderDetail?.entryStationName)) minfo.orderDetail?.entryStationName!! else ""
                    minfo.showItem.exitStationName = if (!TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) minfo.orderDetail?.exitStationName!! else ""
                    //1.防止出现起终点都为空的情况
                    if (TextUtils.isEmpty(minfo.orderDetail?.entryStationName) && !TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) {
                        minfo.showItem.entryStationName = minfo.orderDetail?.exitStationName
                        minfo.showItem.exitStationName = ""
                    }
                    //再次防止防止出现起终点都为空的情况
                    if (TextUtils.isEmpty(minfo.orderDetail?.entryStationName) && TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) {
                        minfo.showItem.entryStationName = minfo.showItem.title
                        minfo.showItem.exitStationName = ""
                    }
                    minfo.showItem.travelTime = travelTimeOf(minfo, true)
                    minfo.showItem.travelAmount = ""

                }

                "03", "04", "06" -> {
                    // Same station rules as status "01", unhighlighted, with the amount shown.
                    minfo.showItem.isStatusHighlighted = false
                    minfo.showItem.entryStationName = if (!TextUtils.isEmpty(minfo.orderDetail?.entryStationName)) minfo.orderDetail?.entryStationName!! else ""
                    minfo.showItem.exitStationName = if (!TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) minfo.orderDetail?.exitStationName!! else ""
                    //1.防止出现起终点都为空的情况
                    if (TextUtils.isEmpty(minfo.orderDetail?.entryStationName) && !TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) {
                        minfo.showItem.entryStationName = minfo.orderDetail?.exitStationName
                        minfo.showItem.exitStationName = ""
                    }
                    //再次防止防止出现起终点都为空的情况
                    if (TextUtils.isEmpty(minfo.orderDetail?.entryStationName) && TextUtils.isEmpty(minfo.orderDetail?.exitStationName)) {
                        minfo.showItem.entryStationName = minfo.showItem.title
                        minfo.showItem.exitStationName = ""
                    }
                    minfo.showItem.travelTime = travelTimeOf(minfo, true)
                    minfo.showItem.travelAmount = travelAmountOf(minfo) ?: ""
                }

                else -> {
                    // 其他状态不做处理
                }

            }
        }
        // Publishing happens after every page, so the listener always gets the full accumulated
        // groups, not just this page.
        publishGroupedList()
    }

    /**
     * Returns the raw amount, which may be null. Callers fall back to "".
     */
    fun travelAmountOf(minfo: MpcBillInfoModel.OrderListItem): String? {
        return minfo.amount
    }

    /**
     * Joins displayDate and displayTime with three spaces, e.g. "D" and "T" give "D   T".
     */
    fun travelTimeOf(minfo: MpcBillInfoModel.OrderListItem, isShowExitTime: Boolean): String {
        val sb = StringBuilder()
        sb.append(minfo.displayDate).append("   ").append(minfo.displayTime)
        return sb.toString()
    }

    override fun getBillList(billInfoReq: MpcBillInfoReqModel, iView: OnRequestView<in MpcBillInfoModel>) {
        // A first-page request drops groups from any earlier query before the new one is sent.
        if (billInfoReq.pageNo == 1) {
            clearGroups()
        }
        val params = RequestParams()
        params.put("ownerUserType", billInfoReq.ownerUserType)
        params.put("orderStartTime", billInfoReq.orderStartTime)
        params.put("orderEndTime", billInfoReq.orderEndTime)
        params.put("pageNo", billInfoReq.pageNo.toString())
        params.put("pageSize", billInfoReq.pageSize.toString())
        params.put("acqType", billInfoReq.acqType)
        params.put("acqId", billInfoReq.acqId)
        params.put("orderStatus", billInfoReq.orderStatus)
        params.put("terminalType", billInfoReq.terminalType)
        // The filled parameters are passed to encryptUrl together with the trade base URL plus the
        // order-list path, and the result is the request URL.
        val url = params.encryptUrl(MpcNetworkConfig.getInstance().ftis2TradeUrl + "order/queryOrderList?")
        val request = MpcNetworkRequest(url, Response.Listener<NetworkBean> { response ->
            if (response != null) {
                try {
                    // Clearing again when a first-page response arrives means grouping for it
                    // always starts from empty.
                    if (billInfoReq.pageNo == 1) {
                        clearGroups()
                    }
                    // Only "0000" counts as success. Any other code is passed to the page view
                    // with the server's message.
                    if ("0000" == response.responseCode) {
                        val model = BillListV2Model(response.result).parseToModel()
                        processOrders(model.orderList)
                        // The grouped listener has already been called inside processOrders by the
                        // time the page view gets the parsed model.
                        iView.onRequestSuccess(model)
                    } else {
                        iView.onRequestFail(response.responseCode, response.responseMsg)
                    }
                } catch (e: Exception) {
                    // 解析失败时回调失败
                    iView.onRequestFail("-1", e.message ?: "")
                    // Parse or grouping exceptions reach both views, while network errors reach
                    // only the page view via RequestErrorListener.
                    requestView?.onRequestFail("-1", e.message ?: "")
                }
            }
        }, RequestErrorListener(iView))
        // The presenter is passed along with the request to the queue controller.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this)
    }

    /**
     * The listener is replaced, not added to, and may be set to null.
     */
    override fun setOnConstructListListener(iView: OnRequestView<in List<MpcBillListItemModel>>?) {
        requestView = iView
    }

}
