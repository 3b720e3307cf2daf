/*
 * Singleton click listener that logs "paymorestop0" under "paymore" on every click, whichever view
 * was clicked.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.view.View
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil

object PaymoreStopClickListener:View.OnClickListener {
    override fun onClick(view: View?) {
        PaymentCodeStatisticUtil.commonClick("QyZr", "paymore", "paymorestop" + "0")
    }
}
