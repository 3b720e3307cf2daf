/*
 * A click listener that does nothing, passed as the confirmation dialog's button action.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.view.View

object NoOpDialogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no-op
    }
}
