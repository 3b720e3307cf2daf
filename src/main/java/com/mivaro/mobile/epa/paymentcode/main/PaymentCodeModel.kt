/*
 * Reads payment-code authorization fields from JSON; a missing key gives an empty string, and a
 * missing pollingTime gives 0.
 */
package com.mivaro.mobile.epa.paymentcode.main

import org.json.JSONObject

class PaymentCodeModel(jsonObject: JSONObject) {

    val authId: String = jsonObject.optString("payAuthId")
    val expirationTime: String = jsonObject.optString("payAuthExpirationTime")
    val pollingTime = jsonObject.optLong("pollingTime")
    val factorSec: String = jsonObject.optString("payAuthFactorSec")

}
