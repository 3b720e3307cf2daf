/*
 * Singleton close listener that dismisses the dialog returned by
 * SimplePwdDialogFragment.getInstance() on close.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.mivaro.mobile.epa.paypwdinputview.SimplePwdDialogFragment

object SimplePwdCloseListener:SimplePwdDialogFragment.CloseListener {
    override fun close() {
        SimplePwdDialogFragment.getInstance().dismissDialog()
    }

}
