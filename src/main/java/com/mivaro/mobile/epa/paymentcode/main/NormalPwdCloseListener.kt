/*
 * Singleton close listener that dismisses the dialog returned by
 * NormalPwdDialogFragment.getInstance() when close is called.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.mivaro.mobile.epa.paypwdinputview.NormalPwdDialogFragment

object NormalPwdCloseListener:NormalPwdDialogFragment.CloseListener {
    override fun close() {
        NormalPwdDialogFragment.getInstance().dismissDialog()
    }
}
