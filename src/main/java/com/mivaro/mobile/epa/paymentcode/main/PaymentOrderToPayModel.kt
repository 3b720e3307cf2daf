/*
 * Parses a pending-order result; the order id comes from merchantOrderId unless merchantList has a
 * first element, which then replaces it.
 */
package com.mivaro.mobile.epa.paymentcode.main

import org.json.JSONObject

/**
 * level:  订单待支付结果数据模型
 */
class PaymentOrderToPayModel(jsonObject: JSONObject) {
    var orderId: String = jsonObject.optString("merchantOrderId")
    val status: String = jsonObject.optString("status")    //订单状态
    val couponType: String = jsonObject.optString("couponType")
    val discountAmount: String = jsonObject.optString("discountAmount")
    val rxdCashierInfo: JSONObject? =  jsonObject.optJSONObject("rxdCashierInfo")
    /**
     * False when rxdCashierInfo is missing or has no supportRxd.
     */
    val isSupportRxd = rxdCashierInfo?.optBoolean("supportRxd") ?: false

    init {
        if (jsonObject.has("merchantList")) {
            val jsonArray = jsonObject.getJSONArray("merchantList")
            // An empty merchantList leaves the merchantOrderId value in place.
            if (jsonArray != null && jsonArray.length() > 0) {
                val merchantInfoId = jsonArray.getString(0)
                if (merchantInfoId != null) {
                    orderId = merchantInfoId
                }
            }
        }
    }
}
