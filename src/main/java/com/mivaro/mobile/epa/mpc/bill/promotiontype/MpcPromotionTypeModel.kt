/*
 * Turns the server's payType string into promotionTypeList by splitting it on commas; an empty
 * value or a JSONException leaves the list empty.
 */
package com.mivaro.mobile.epa.mpc.bill.promotiontype

import android.text.TextUtils
import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil
import org.json.JSONException
import org.json.JSONObject

class MpcPromotionTypeModel {

    var promotionTypeList: ArrayList<String> = ArrayList()

    constructor(jsonObject: JSONObject) {
        try {
            val payType = GetJsonAttributeUtil.getString(jsonObject, "payType")
            // Kotlin's split keeps empty pieces, so "a,,b," gives the four entries a, empty, b,
            // empty.
            if (!TextUtils.isEmpty(payType)) {
                // payType is a comma-separated list
                promotionTypeList.addAll(payType.split(","))
            }
        } catch (e: JSONException) {
        }
    }
}
