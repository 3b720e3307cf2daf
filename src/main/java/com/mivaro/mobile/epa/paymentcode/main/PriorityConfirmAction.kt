/*
 * After a successful verification, queries the priority-payment notice and hands the reply to a
 * PriorityNoticeCallback. A failed verification stops here.
 */
package com.mivaro.mobile.epa.paymentcode.main

class PriorityConfirmAction(
    val fragment: PaymentCodeMainFragment,
    val paymentMethod: PaymentMethodModel.PaymentMethodBean,
    val position: Int
) : (Boolean) -> Unit {
    override fun invoke(verifySuccess: Boolean) {
        if (!verifySuccess) {
            return
        }
        sendQueryNotice("jrfkmrxf002", PriorityNoticeCallback(this))
    }
}
