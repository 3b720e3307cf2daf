/*
 * Process-wide mutable settings written by PaymentCodeBuilder.Builder; each field keeps its
 * default until a setter replaces it, and listener and cookieStore start null.
 */
package com.mivaro.mobile.epa.paymentcode

import com.mivaro.mobile.epa.kits.common.SourceConfig

import org.apache.http.client.CookieStore

object PaymentCodeGlobalInfo {
    var appId = ""

    var cookieStore: CookieStore? = null

    var source = SourceConfig.SourceType.EPP_ANDROID

    var version = "1.0"

    var channel = PaymentCodeChannelConstants.SNJR

    var listener: PaymentCodeBuilder.PaymentCodeListener? = null
}
