/*
 * Shows a confirmation dialog for an invoice notice before the invoice mini-program opens. The
 * caller sets the extra query text with setInput and then calls showDialog. showDialog wires the
 * reject and agree buttons and turns part of the protocol text into a link. Agreeing is only
 * accepted while the checkbox is ticked. It records consent for the current account, dismisses the
 * dialog and loads the mini-program URL for the current network type.
 */
package com.mivaro.mobile.epa.mpc.view

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.mivaro.epa.sminip.proxy.SNFMPProxy
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.common.Environment_Config
import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.card.MpcMetroCardDetailFragment
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import kotlinx.android.synthetic.main.mpc_invoice_announce.*

class MpcInvoiceAnnounceView(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    // Suffix appended after SMP_EXTRA in the mini-program URL. It stays empty unless setInput is
    // called before the agree button is tapped.
    private var input = ""

    private var mContext: Context = context

    init {
        setContentView(R.layout.mpc_invoice_announce)
    }

    fun setInput(input: String) {
        this.input = input
    }

    // Turns the protocol text from index 5 onwards into a link to the invoice protocol page
    private fun prepareSpan(context: Context, protocolTv: TextView) {
        // The span is built from the dialog's own protocol TextView, not from the protocolTv
        // argument. That text must be at least 5 characters long, or setSpan throws.
        var ss = SpannableString(tv_announce_protocol.text)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                MpcCommonUtil.openUrl(context, MpcNetworkConfig.getInstance().protocolInvoiceUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.apply {
                    this.color = ResUtil.getColor(context, R.color.color_1F86ED)
                    this.isUnderlineText = false
                }
            }
        }, 5, tv_announce_protocol.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolTv.text = ss
        protocolTv.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the link from flashing a colour when it is pressed.
        protocolTv.highlightColor = ResUtil.getColor(mContext, R.color.color_Transparent)
    }

    fun showDialog() {
        // The dialog can still be closed with the back key, but not by touching outside it.
        setCanceledOnTouchOutside(false)
        show()

        tv_announce_reject.setOnClickListener {
            dismiss()
        }

        tv_announce_agree.setOnClickListener {
            // Without the ticked checkbox, nothing is saved and the dialog stays open with a
            // toast.
            if (cb_announce_is_agree.isChecked) {
                var user = ExchangeRmdNumUtil.getUser()
                // Consent is stored under the account number, or under an empty key when no user
                // is available.
                MpcSPUtil.saveMpcInvoiceProtocol(mContext, user?.accountNo ?: "", true)
                dismiss()
                // Below API 16 the consent is saved and the dialog closes, but no mini-program is
                // opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val netType = SNFMPProxy.getInstance().netType.toLowerCase()
                    // The PRE and PREXG environments both use the pre-release path resource. Any
                    // other net type falls through to the production path.
                    if (netType == Environment_Config.NetType.PRE.toString().toLowerCase()) {
                        SNFMPProxy.getInstance().loadSMP(mContext, SNFMPProxy.getInstance().smpHost + mContext?.resources?.getString(R.string.mpc_invoice_minip_pre) + MpcMetroCardDetailFragment.SMP_EXTRA + input)
                    } else if (netType == Environment_Config.NetType.PREXG.toString().toLowerCase()) {
                        SNFMPProxy.getInstance().loadSMP(mContext, SNFMPProxy.getInstance().smpHost + mContext?.resources?.getString(R.string.mpc_invoice_minip_pre) + MpcMetroCardDetailFragment.SMP_EXTRA + input)
                    } else {
                        SNFMPProxy.getInstance().loadSMP(getContext(), SNFMPProxy.getInstance().smpHost + mContext?.resources?.getString(R.string.mpc_invoice_minip_prd) + MpcMetroCardDetailFragment.SMP_EXTRA + input);
                    }
                }
            } else {
                ToastUtil.showMessage("请认真阅读并同意勾选《用户使用须知》，方可申请开票")
            }
        }

        prepareSpan(mContext, tv_announce_protocol)
    }
}
