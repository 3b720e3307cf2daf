/*
 * Styles bill-screen text views: two methods switch a TextView between an orange bold highlight
 * and a gray regular look, and a third builds a hint sentence whose protocol name is blue and
 * opens the protocol URL when tapped. The highlight methods take colors through the application
 * instance rather than a passed context, and differ only in their normal gray: titles revert to
 * color_333333, content to color_666666. The object holds no state, so calls may come in any
 * order.
 */
package com.mivaro.mobile.epa.mpc.bill

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil

object MpcBillFunctions {
    /**
     * 高亮显示标题TextView
     *
     * @param textView 需要高亮显示的TextView
     * @param beHighlighted true：高亮显示；false：正常显示
     */
    fun highlightTitleTextView(textView: TextView, beHighlighted: Boolean) {
        if (beHighlighted) {
            textView.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_FF8000))
            textView.typeface = Typeface.DEFAULT_BOLD
        } else {
            textView.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_333333))
            textView.typeface = Typeface.DEFAULT
        }
    }

    /**
     * 高亮显示内容TextView
     *
     * @param textView 需要高亮显示的TextView
     * @param beHighlighted true：高亮显示；false：正常显示
     */
    fun highlightContentTextView(textView: TextView, beHighlighted: Boolean) {
        if (beHighlighted) {
            textView.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_FF8000))
            textView.typeface = Typeface.DEFAULT_BOLD
        } else {
            textView.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_666666))
            textView.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Fills textView with the single-deal hint, formatted from ticketRate and the protocol name
     * resource, and makes that name a link.
     */
    fun buildSpanningHintTextView(context: Context, textView: TextView, ticketRate: String) {
        var context = context
        val protocolName = ResUtil.getString(context, R.string.mpc_request_bill_hint_single_deal_protocol_name)
        val protocolHint = ResUtil.getString(context, R.string.mpc_request_bill_hint_single_deal, protocolName, ticketRate)

        // Case-sensitive search from index 0; the spans below rely on the formatted hint
        // containing the protocol name, so both resource strings must keep it intact.
        val clickStartIndex = protocolHint.indexOf(protocolName, 0, false)
        val clickEndIndex = clickStartIndex + protocolName.length
        val htp = SpannableStringBuilder(protocolHint)

        htp.setSpan(ForegroundColorSpan(ResUtil.getColor(context, R.color.color_1F86ED)),
                clickStartIndex, clickEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // Tapping the name opens protocol1Url from the network config; updateDrawState drops the
        // underline so only the blue color marks the link.
        htp.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                MpcCommonUtil.openUrl(context, MpcNetworkConfig.getInstance().protocol1Url)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, clickStartIndex, clickEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text shows
        // but does nothing when touched.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = htp
    }

}
