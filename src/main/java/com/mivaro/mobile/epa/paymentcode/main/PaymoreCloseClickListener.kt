/*
 * Singleton click listener that logs "paymoreclose" under "paymore"; the clicked view is not used.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.view.View
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil

object PaymoreCloseClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        PaymentCodeStatisticUtil.commonClick("QyZr", "paymore", "paymoreclose")
    }
}
