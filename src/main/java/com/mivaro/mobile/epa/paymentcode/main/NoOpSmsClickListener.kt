/*
 * A click listener that does nothing when its view is tapped.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.view.View

object NoOpSmsClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no-op
    }
}
