/*
 * Holds the amount and protocol details for the activation flow and shows the queried notice in
 * the fragment's notice row under the activation label. A tap then opens the agreement dialog
 * through an AgreementDialogClickListener, which reads these fields.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.text.TextUtils
import android.view.View

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.notice.PaymentNoticeBean
import com.mivaro.mobile.epa.paymentcode.utils.PaymentGlideUtil

class ProtocolNoticeCallback(
    val confirmAction: ProtocolConfirmAction,
    val protocolTitle: String,
    val protocolLink: String,
    val totalAmount: String
) : (PaymentNoticeBean) -> Unit {
    override fun invoke(bean: PaymentNoticeBean) {
        val fragment = confirmAction.fragment
        // Nothing changes when the fragment is destroyed or the notice title is empty.
        if (!ActivityLifeCycleUtil.isFragmentDestory(fragment.activity, fragment)
            && !TextUtils.isEmpty(bean.noticeTitle)
        ) {
            fragment.rxfLayoutLinearLayout.visibility = View.VISIBLE
            fragment.rxfTextTextView.text = bean.noticeTitle
            fragment.rxfSetTextView.text = "立即激活"
            // Loads the icon only for a non-empty bimage, with the default bank drawable passed
            // along.
            if (!TextUtils.isEmpty(bean.bimage)) {
                PaymentGlideUtil.loadImage(
                    fragment.activity,
                    bean.bimage!!,
                    fragment.rxfIconImageView,
                    R.drawable.payment_bank_default
                )
            }
            fragment.rxfTextTextView.requestFocus()
            // Overwrites any earlier listener on the action text, so a tap runs only the flow of
            // the most recent notice.
            fragment.rxfSetTextView.setOnClickListener(AgreementDialogClickListener(this))
        }
    }
}
