/*
 * Builds the payment-method list from responseData.sortpayTypes, with one PaymentMethodBean per
 * array item in array order; if either key is absent, the list stays empty.
 */
package com.mivaro.mobile.epa.paymentcode.main

import org.json.JSONObject

/**
 * level: 支付方式列表数据模型
 */
class PaymentMethodModel(jsonObject: JSONObject) {

    var isCacheData: Boolean = false
    val methodList = ArrayList<PaymentMethodBean>()

    init {
        if (jsonObject.has("responseData")) {
            val jsonResponseData = jsonObject.getJSONObject("responseData")
            if (jsonResponseData.has("sortpayTypes")) {
                val array = jsonResponseData.getJSONArray("sortpayTypes")
                val length = array.length()
                for (i in 0 until length) {
                    // getJSONObject throws if an element is not an object, so one bad entry aborts
                    // the whole constructor.
                    val item = array.getJSONObject(i)
                    val payMethod = PaymentMethodBean(item)
                    methodList.add(payMethod)
                }
            }
        }
    }

    class PaymentMethodBean(val jsonObject: JSONObject) {
        val iconUrl: String = jsonObject.optString("iconUrl")
        var name: String = ""
        var info: String = ""
        var rcrCode: String = ""

        init {
            rcrCode = jsonObject.optString("rcrCode")
            val bankName = jsonObject.optString("bankName")
            val cardNoLater = jsonObject.optString("cardNoLater")
            name = jsonObject.optString("payTypeName")
            // Only the two quick-payment codes rewrite the label. For example, bankName "X" and
            // cardNoLater "1234" with CREDIT_QUICKPAYMENT give name "X信用卡" and info "(1234)". Any
            // other code keeps payTypeName and an empty info.
            when (rcrCode) {
                "CREDIT_QUICKPAYMENT" -> {
                    name = "$bankName" + "信用卡"
                    info = "(" + cardNoLater + ")"
                }
                "DEBIT_QUICKPAYMENT" -> {
                    name = "$bankName" + "储蓄卡"
                    info = "(" + cardNoLater + ")"
                }
            }
        }

    }
}
