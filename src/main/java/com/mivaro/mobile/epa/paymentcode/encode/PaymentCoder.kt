/*
 * Exposes createpaycode from the native PaymentCode library; every constructed instance loads that
 * library first.
 */
package com.mivaro.mobile.epa.paymentcode.encode

class PaymentCoder {
    init {
        System.loadLibrary("PaymentCode")
    }
    external fun createpaycode(datetime: String, id: String, paycode: String): String
}
