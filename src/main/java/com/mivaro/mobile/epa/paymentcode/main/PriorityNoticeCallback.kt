/*
 * Shows the notice returned by the priority query in the fragment's notice row. It labels the
 * row's action as priority payment and sends taps to a PriorityDialogClickListener that holds this
 * callback.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.text.TextUtils
import android.view.View

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.notice.PaymentNoticeBean
import com.mivaro.mobile.epa.paymentcode.utils.PaymentGlideUtil

class PriorityNoticeCallback(val confirmAction: PriorityConfirmAction) : (PaymentNoticeBean) -> Unit {
    override fun invoke(bean: PaymentNoticeBean) {
        val fragment = confirmAction.fragment
        // Does nothing when the fragment is destroyed or the notice has no title, so an empty
        // reply leaves the row as it was.
        if (!ActivityLifeCycleUtil.isFragmentDestory(fragment.activity, fragment)
            && !TextUtils.isEmpty(bean.noticeTitle)
        ) {
            fragment.rxfLayoutLinearLayout.visibility = View.VISIBLE
            fragment.rxfSetTextView.text = "优先付款"
            fragment.rxfTextTextView.text = bean.noticeTitle
            // Loads the icon only when bimage is non-empty, passing the default bank drawable
            // along; otherwise the image view is left untouched.
            if (!TextUtils.isEmpty(bean.bimage)) {
                PaymentGlideUtil.loadImage(
                    fragment.activity,
                    bean.bimage!!,
                    fragment.rxfIconImageView,
                    R.drawable.payment_bank_default
                )
            }
            fragment.rxfTextTextView.requestFocus()
            // Replaces any listener already on the action text, including one set by
            // ProtocolNoticeCallback.
            fragment.rxfSetTextView.setOnClickListener(PriorityDialogClickListener(this))
        }
    }
}
