/*
 * Holds response codes compared against server results: success, logon needed and SMS needed.
 */
package com.mivaro.mobile.epa.paymentcode.network

/**
 *
 * Network constants define
 *
 */
object PaymentNetworkConstants {
    /**
     * 返回码
     */
    const val SUCCESS: String = "0000"
    /**
     * 需要登录
     */
    const val NEED_LOGON: String = "5015"
    const val NEED_SMS: String = "8523"
}
