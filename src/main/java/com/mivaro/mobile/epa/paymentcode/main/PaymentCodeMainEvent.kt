/*
 * Carries a mutable string key and value; the companion defines the two-digit codes for the key
 * and the string forms of true and false.
 */
package com.mivaro.mobile.epa.paymentcode.main

class PaymentCodeMainEvent(key: String, value: String) {
    var mKey: String = key
    var mValue: String = value

    companion object {
        const val SHOW_MORE_BUTTON = "01"
        const val SHOW_MORE_WINDOW = "02"
        const val UPDATE_CODE = "03"
        const val QUERY_ORDER = "04"
        const val GOTO_RXD_CASHIER = "05" // 去收银台
        const val GET_IMEI = "06"
        const val UPDATE_PAYMENT = "07"
        const val RXF_Have_Permission = "08"
        const val RXF_No_Permission = "09"

        const val TRUE = "true"
        const val FALSE = "false"
    }
}
