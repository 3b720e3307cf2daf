/*
 * String codes for user states "0" to "5" and for arrears states "00" to "02"; MpcHomeModel
 * compares server JSON values against the arrears codes.
 */
package com.mivaro.mobile.epa.mpc.home

object MpcHomeContants {
    const val STATUS_UNOPEN = "0"
    const val STATUS_OPENED = "1"
    const val STATUS_CLOSING = "2"
    const val STATUS_CLOSED = "3"
    const val STATUS_CLOSED_BY_ADMIN = "4"
    const val STATUS_USER_PHONE_CHANGED = "5"
    const val UNPAID_STATUS_UNUSABLE = "02"
    const val UNPAID_STATUS_NONE = "00"
    const val UNPAID_STATUS_USABLE = "01"
}
