/*
 * Acts on the result code of the micro-pay check started by MicroPayClickListener, reaching the
 * fragment through the listener chain.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.paymentcode.utils.PaymentAgreementDialogUtil

class MicroPayCheckCallback(private val clickListener: MicroPayClickListener) : (String, String) -> Unit {
    override fun invoke(code: String, message: String) {
        // Code "0000" opens the micro-pay service and "3602" starts SMS verification; neither
        // branch dismisses the progress dialog here.
        when (code) {
            "0000" -> clickListener.agreementDialog.noticeCallback.confirmAction.fragment.openMicroPayService()
            "3602" -> clickListener.agreementDialog.noticeCallback.confirmAction.fragment.startSmsVerify()
            "error" -> {
                // The "error" code shows a fixed network message instead of the server text. It
                // closes the progress dialog but leaves the agreement dialog open.
                ToastUtil.showMessage("网络异常，请稍后再试！")
                ProgressViewDialog.getInstance().dismissProgressDialog()
            }
            else -> {
                // Any other code shows the server's message and closes both the progress dialog
                // and the agreement dialog.
                ToastUtil.showMessage(message)
                ProgressViewDialog.getInstance().dismissProgressDialog()
                PaymentAgreementDialogUtil.dismiss()
            }
        }
    }
}
