/*
 * Opens the agreement dialog with the notice's protocol title and link. One button does nothing;
 * the other runs a MicroPayClickListener built on this listener, and later steps reach the
 * fragment through that chain.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.view.View

import com.mivaro.mobile.epa.paymentcode.utils.PaymentAgreementDialogUtil

class AgreementDialogClickListener(val noticeCallback: ProtocolNoticeCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        PaymentAgreementDialogUtil.showByMsg(
            noticeCallback.confirmAction.fragment.activity.fragmentManager,
            noticeCallback.protocolTitle,
            noticeCallback.protocolLink,
            NoOpClickListener,
            MicroPayClickListener(this),
            false
        )
    }
}
