/*
 * Parses a bill list response into BillInfoV2Model items and converts them into an
 * MpcBillInfoModel. The init block fills orderList once from the "orderList" array. parseToModel
 * then walks that list in order and builds one OrderListItem per entry, copying KVPart names and
 * values into keys, values and detail rows. It uses empty strings or null where a section is
 * missing. The list is private, so parseToModel is the only way its contents leave this class.
 */
package com.mivaro.mobile.epa.mpc.bill.model.v2

import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel
import com.mivaro.mobile.epa.mpc.utils.MpcTimeUtil

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class BillListV2Model(jsonObject: JSONObject) {

    /**
     * This list is filled only in init, and its order matches the order of the JSON array.
     */
    private var orderList: ArrayList<BillInfoV2Model> = ArrayList()

    init {
        try {
            val orderListArray = jsonObject.optJSONArray("orderList")
            // A missing or empty "orderList" leaves the list empty, and parseToModel then returns
            // a model with an empty order list.
            if (null != orderListArray && orderListArray.length() > 0) {
                for (i in 0 until orderListArray.length()) {
                    // getJSONObject throws JSONException when an element is not an object. The
                    // catch below ends parsing there and keeps the items already added before that
                    // element.
                    orderList.add(BillInfoV2Model(orderListArray.getJSONObject(i)))
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * 拼装成MpcBillInfoModel
     */
    fun parseToModel(): MpcBillInfoModel {
        val billInfoModel = MpcBillInfoModel()
        billInfoModel.orderList = ArrayList()
        for (itemV2 in this.orderList) {
            val item = MpcBillInfoModel.OrderListItem()
            // acqId comes from the order id section's svalue, and both a missing section and a
            // null svalue end up as "".
            val acqId = if (null != itemV2.orderIdInfo) {
                itemV2.orderIdInfo?.svalue
            } else {
                ""
            }
            item.acqId = acqId ?: ""
            // Each entry of payInfo.infos becomes one pay detail row, with name as the key and
            // svalue as the value, in list order.
            if (null != itemV2.payInfo) {
                if (null != itemV2.payInfo?.infos) {
                    if ((itemV2.payInfo?.infos?.size ?: 0) > 0) {
                        itemV2.payInfo?.infos?.let {
                            it.forEach {
                                var payDetailListItem = MpcBillInfoModel.OrderListItem.PayDetailListItem()
                                payDetailListItem.key = it.name
                                payDetailListItem.value = it.svalue
                                item.payDetailList.add(payDetailListItem)
                            }
                        }
                    }
                }
            }

            //退款信息
            if (null != itemV2.refundInfo) {
                if (null != itemV2.refundInfo?.infos) {
                    if ((itemV2.refundInfo?.infos?.size ?: 0) > 0) {
                        itemV2.refundInfo?.infos?.forEach {
                            val refundDetailListItem = MpcBillInfoModel.OrderListItem.RefundDetailListItem()
                            refundDetailListItem.key = it.name
                            refundDetailListItem.value = it.svalue
                            // Only rows whose code is exactly "refundAmount" get hightLight true,
                            // and every other refund row gets false.
                            refundDetailListItem.hightLight = ("refundAmount" == it.code)
                            item.refundDetailList.add(refundDetailListItem)
                        }
                    }
                }

            }

            // 优惠金额
            if (null != itemV2.discountAmountInfo) {
                // Without a discount section, promotionKey and promotionValue keep whatever a new
                // OrderListItem holds.
                item.promotionKey = itemV2.discountAmountInfo?.name
                item.promotionValue = itemV2.discountAmountInfo?.svalue
            }
            item.iconUrl = itemV2.iconUrl
            item.orderShardTime = itemV2.orderTime
            //订单状态描述
            val orderStatusDesc = if (null != itemV2.orderStatusInfo) itemV2.orderStatusInfo?.svalue else ""
            item.orderStatusDesc = orderStatusDesc
            //订单状态
            val orderStatus = if (null != itemV2.orderStatusInfo) itemV2.orderStatusInfo?.value else ""
            item.orderStatus = orderStatus
            val orderSource = if (null != itemV2.sourceInfo) itemV2.sourceInfo?.svalue else ""
            item.orderSource = orderSource ?: ""
            val orderSourceKey = if (null != itemV2.sourceInfo) itemV2.sourceInfo?.name else ""
            item.orderSourceKey = orderSourceKey ?: ""
            //订单明细
            item.orderDetail = MpcBillInfoModel.OrderListItem.OrderDetail()
            item.orderDetail!!.entryStationName = if (null != itemV2.entryStationInfo) itemV2.entryStationInfo?.svalue ?: "" else ""
            item.orderDetail!!.exitStationName = if (null != itemV2.exitStationInfo) itemV2.exitStationInfo?.svalue ?: "" else ""
            // Timestamps parse the raw value through MpcTimeUtil, while the matching Str fields
            // keep svalue for display. Without the section, both stay null.
            item.orderDetail!!.entryTimeStamp = if (null != itemV2.entryTimeInfo) MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(itemV2.entryTimeInfo?.value ?: "") else null
            item.orderDetail!!.entryTimeStr = if (null != itemV2.entryTimeInfo) itemV2.entryTimeInfo?.svalue else null
            item.orderDetail!!.exitTimeStamp = if (null != itemV2.exitTimeInfo) MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(itemV2.exitTimeInfo?.value ?: "") else null
            item.orderDetail!!.exitTimeStr = if (null != itemV2.exitTimeInfo) itemV2.exitTimeInfo?.svalue else null
            item.amount = if (null != itemV2.orderAmountInfo) itemV2.orderAmountInfo?.svalue ?: "" else ""
            item.displayTime = itemV2.time
            item.displayDate = itemV2.date
            item.title = itemV2.title
            item.subTitle = itemV2.subTitle
            item.signTxt = itemV2.signTxt
            item.signTxtUrl = itemV2.signTxtUrl
            item.payAmount = if (null != itemV2.payAmountInfo) itemV2.payAmountInfo?.svalue ?: "" else ""
            item.repayMerchantOrderNo = itemV2.repayOrderId
            // Items are appended in the same order as the parsed orderList.
            billInfoModel.orderList.add(item)
        }

        return billInfoModel
    }
}
