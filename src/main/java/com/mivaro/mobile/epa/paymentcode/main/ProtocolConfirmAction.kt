/*
 * On successful verification, queries the activation notice and passes the amount, protocol title
 * and link on through a ProtocolNoticeCallback. A failed verification does nothing.
 */
package com.mivaro.mobile.epa.paymentcode.main

class ProtocolConfirmAction(val fragment: PaymentCodeMainFragment) : (Boolean, String, String, String) -> Unit {
    override fun invoke(
        verifySuccess: Boolean,
        totalAmount: String,
        protocolTitle: String,
        protocolLink: String
    ) {
        if (!verifySuccess) {
            return
        }
        sendQueryNotice("jrfkmrxf001", ProtocolNoticeCallback(this, protocolTitle, protocolLink, totalAmount))
    }
}
