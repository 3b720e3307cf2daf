/*
 * On tap, shows a progress dialog and starts the micro-pay check for the notice's total amount.
 * Failure codes in MicroPayCheckCallback later close that dialog.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.view.View

import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog

class MicroPayClickListener(val agreementDialog: AgreementDialogClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        ProgressViewDialog.getInstance().showProgressDialog(agreementDialog.noticeCallback.confirmAction.fragment.activity)
        microPayCsiCheck(
            agreementDialog.noticeCallback.totalAmount,
            MicroPayCheckCallback(this)
        )
    }
}
