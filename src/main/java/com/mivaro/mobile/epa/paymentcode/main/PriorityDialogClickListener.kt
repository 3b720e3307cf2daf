/*
 * When the action text still shows the priority label, applies the chosen payment method at its
 * position, hides the notice row and shows a confirmation dialog.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.view.View

import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil

class PriorityDialogClickListener(private val noticeCallback: PriorityNoticeCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Acts only while the label is the one set by PriorityNoticeCallback; with any other
        // label, such as the activation label set by ProtocolNoticeCallback, the tap does nothing.
        if (noticeCallback.confirmAction.fragment.rxfSetTextView.text != "优先付款") {
            return
        }
        val confirmAction = noticeCallback.confirmAction
        confirmAction.fragment.setPaymentMethod(confirmAction.paymentMethod, confirmAction.position)
        confirmAction.fragment.rxfLayoutLinearLayout.visibility = View.GONE
        // The message adds a pointer to the settings path only when isInSnjr() is true.
        val message = if (PaymentCodeCommonUtil.isInSnjr())
            "任性付优先付款设置成功。您在使用付款码等场景支付时，系统将优先使用任性付支付。如需更改请到我的设置-支付设置-扣款顺序中修改。"
        else
            "任性付优先付款设置成功。您在使用付款码等场景支付时，系统将优先使用任性付支付。"
        CustomAlertDialog.showByMsg(
            confirmAction.fragment.activity.fragmentManager,
            "",
            "",
            "",
            message,
            "",
            null,
            "确定",
            NoOpDialogClickListener,
            true
        )
    }
}
