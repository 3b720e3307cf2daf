/*
 * Holds a scanned merchant's fields, read once from a JSON object at construction; optString gives
 * an empty string for any missing key.
 */
package com.mivaro.epa_plugin.scan.model

import java.io.Serializable

import org.json.JSONObject

class EfsMerchantModel(jsonObject: JSONObject) : Serializable {
    val codeType = jsonObject.optString("codeType")
    val goodsAmount = jsonObject.optString("goodsAmount")
    /**
     * Not read from the JSON; starts empty and is sent unencoded as orderAmount by
     * sendMerchantRequest.
     */
    var amoutMoney: String = ""
    val merchantNo = jsonObject.optString("merchantNo")
    val merchantShopName = jsonObject.optString("merchantShopName")
    val goodsName = jsonObject.optString("goodsName")
    val goodsCode = jsonObject.optString("goodsCode")
    val receivablesCode = jsonObject.optString("receivablesCode")
}
