/*
 * Builds one bill entry from a JSON object in its init block. Each nested section is wrapped in a
 * KVPart when its key is present, and the flat string fields are read with optString. The fields
 * are public and mutable, so BillListV2Model.parseToModel reads them directly after construction
 * to fill an MpcBillInfoModel order item.
 */
package com.mivaro.mobile.epa.mpc.bill.model.v2

import com.mivaro.mobile.epa.mpc.utils.MpcTimeUtil

import java.util.Date

import org.json.JSONObject

class BillInfoV2Model(jsonObject: JSONObject) {

    /**
     * The empty-string default is always overwritten in init, because optString returns an empty
     * string for a missing key.
     */
    var date: String? = ""
    /**
     * Each KVPart field stays null when its key is absent from the JSON, and parseToModel tests
     * for null before reading it.
     */
    var orderAmountInfo: KVPart? = null
    var orderStatusInfo: KVPart? = null
    var orderNameInfo: KVPart? = null
    var orderIdInfo: KVPart? = null
    var payInfo: KVPart? = null
    var entryStationInfo: KVPart? = null
    var entryTimeInfo: KVPart? = null
    var exitStationInfo: KVPart? = null
    var exitTimeInfo: KVPart? = null
    var sourceInfo: KVPart? = null
    var discountAmountInfo: KVPart? = null
    var payAmountInfo: KVPart? = null
    var refundInfo: KVPart? = null

    var time: String? = null
    var title: String? = null
    var orderTime: Date? = null
    var subTitle: String? = null
    var signTxt: String? = null
    var signTxtUrl: String? = null
    var iconUrl: String? = null
    var repayOrderId: String? = null

    init {
        // has() only checks that the key exists. If the value is not a JSON object, optJSONObject
        // yields null and that null is still passed to KVPart.
        orderAmountInfo = if (jsonObject.has("orderAmountInfo")) {
            KVPart(jsonObject.optJSONObject("orderAmountInfo"))
        } else {
            null
        }
        orderStatusInfo = if (jsonObject.has("orderStatusInfo")) {
            KVPart(jsonObject.optJSONObject("orderStatusInfo"))
        } else {
            null
        }
        orderNameInfo = if (jsonObject.has("orderNameInfo")) {
            KVPart(jsonObject.optJSONObject("orderNameInfo"))
        } else {
            null
        }
        orderIdInfo = if (jsonObject.has("orderIdInfo")) {
            KVPart(jsonObject.optJSONObject("orderIdInfo"))
        } else {
            null
        }
        payInfo = if (jsonObject.has("payInfo")) {
            KVPart(jsonObject.optJSONObject("payInfo"))
        } else {
            null
        }
        entryStationInfo = if (jsonObject.has("entryStationInfo")) {
            KVPart(jsonObject.optJSONObject("entryStationInfo"))
        } else {
            null
        }
        entryTimeInfo = if (jsonObject.has("entryTimeInfo")) {
            KVPart(jsonObject.optJSONObject("entryTimeInfo"))
        } else {
            null
        }
        exitStationInfo = if (jsonObject.has("exitStationInfo")) {
            KVPart(jsonObject.optJSONObject("exitStationInfo"))
        } else {
            null
        }
        exitTimeInfo = if (jsonObject.has("exitTimeInfo")) {
            KVPart(jsonObject.optJSONObject("exitTimeInfo"))
        } else {
            null
        }
        sourceInfo = if (jsonObject.has("sourceInfo")) {
            KVPart(jsonObject.optJSONObject("sourceInfo"))
        } else {
            null
        }
        discountAmountInfo = if (jsonObject.has("discountAmountInfo")) {
            KVPart(jsonObject.optJSONObject("discountAmountInfo"))
        } else {
            null
        }
        payAmountInfo = if (jsonObject.has("payAmountInfo")) {
            KVPart(jsonObject.optJSONObject("payAmountInfo"))
        } else {
            null
        }
        // This branch has no else, so the field keeps its initial null when the key is absent,
        // which gives the same result as the other sections.
        if (jsonObject.has("refundInfo")){
            refundInfo = KVPart(jsonObject.optJSONObject("refundInfo"))
        }

        time = jsonObject.optString("time")
        title = jsonObject.optString("title")
        // The raw orderTime string goes through MpcTimeUtil's parser, and when the key is missing
        // the parser receives an empty string.
        orderTime = MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(jsonObject.optString("orderTime"))
        subTitle = jsonObject.optString("subTitle")
        signTxt = jsonObject.optString("signTxt")
        signTxtUrl = jsonObject.optString("signTxtUrl")
        iconUrl = jsonObject.optString("iconUrl")
        date = jsonObject.optString("date")
        repayOrderId = jsonObject.optString("repayOrderId")
    }
}
