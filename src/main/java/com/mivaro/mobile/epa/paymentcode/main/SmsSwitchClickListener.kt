/*
 * On tap, sends the SMS status request, which reports back through SmsStatusCallback.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.view.View

object SmsSwitchClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        sendSetSmsStatus(SmsStatusCallback)
    }
}
