/*
 * A single shared DialogFragment shows a payment agreement: the agreement title, a checkbox that
 * enables the confirm button, a close icon, and two text links that open the agreement page
 * through the global listener. showByMsg first removes any dialog already added under dialogTag.
 * It then stores the two click listeners, styles this same object, puts the title and link into
 * its arguments and adds it to the manager. onCreateView reads those arguments and binds the
 * views. The close icon dismisses the dialog and then calls the top listener, while the confirm
 * button only calls the bottom listener. Listeners, view references and the last click time all
 * live in fields of the one object, so each new show replaces the previous state.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paymentcode.R

/**
 * 协议弹窗
 */
@SuppressLint("StaticFieldLeak", "ValidFragment")
object PaymentAgreementDialogUtil : DialogFragment() {

    private const val contentTextViewTag = "paymentContentTextView"
    private const val agreementTextViewTag = "paymentAgreementTextView"
    private const val paymentDialogButtonTag = "paymentDialogButton"
    /**
     * Tag used both to add the dialog and to find it again in removeExistingDialog, so the two
     * must stay equal.
     */
    private var dialogTag = "PaymentAgreementDialogUtil"
    private var topBtnListener: View.OnClickListener? = null
    private var bottomBtnListener: View.OnClickListener? = null
    /**
     * Minimum gap in milliseconds between accepted link clicks; lastClickTime is shared by both
     * text links.
     */
    private var minClickInterval = 1000
    private var lastClickTime: Long = 0
    private var titleArgKey = "protocolTitleKey"
    private var linkArgKey = "protocolLinkKey"
    /**
     * The view fields are set only in onCreateView; the listeners and dismiss read them, so
     * calling those before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var paymentQuitImageView: ImageView
    private lateinit var contentTextView: TextView
    private lateinit var paymentDialogCheckbox: CheckBox
    private lateinit var paymentAgreementTextView: TextView
    private lateinit var paymentConsentTextView: TextView
    private lateinit var paymentDialogButton: Button

    /**
     * Copies the checkbox state onto the confirm button after each tap, so the button is usable
     * only while the box is checked.
     */
    object CheckboxClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            if (paymentDialogCheckbox.isChecked) {
                paymentDialogButton.isEnabled = true
            } else {
                paymentDialogButton.isEnabled = false
            }
        }
    }


    /**
     * Only forwards the click and does not dismiss, so closing after confirmation is left to the
     * bottom listener.
     */
    object BottomBtnClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            bottomBtnListener?.onClick(view)
        }
    }

    /**
     * Dismisses first, which also re-checks the checkbox, and only then notifies the top listener.
     */
    object TopBtnClickListener : View.OnClickListener {
        override fun onClick(view: View) {

            dismiss()
            topBtnListener?.onClick(view)
        }
    }

    /**
     * Finds a fragment under dialogTag and flushes pending transactions before removing it. An
     * IllegalStateException is logged at debug level and any other exception at error level, so no
     * exception reaches the caller.
     */
    fun removeExistingDialog(paramFragmentManager: FragmentManager) {
        try {
            val paymentAgreementDialogUtil = paramFragmentManager.findFragmentByTag(dialogTag) as PaymentAgreementDialogUtil?
            paramFragmentManager.executePendingTransactions()
            // Removal goes through commitAllowingStateLoss, so it still runs after
            // onSaveInstanceState instead of throwing, and runs at once, so the shared instance
            // is free before it is shown again.
            paymentAgreementDialogUtil?.let {
                val realTransaction = paramFragmentManager.beginTransaction()
                realTransaction.remove(it)?.commitAllowingStateLoss()
                paramFragmentManager.executePendingTransactions()
            }
        } catch (e: IllegalStateException) {
            LogUtils.d("Double remove of error dialog fragment: $dialog")
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Returns this same object, not a new dialog, and applies the frameless payment_dialog style;
     * setStyle only takes effect if it runs before the dialog is created.
     */
    fun getStyledInstance(): PaymentAgreementDialogUtil {
        val dialog = this
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.payment_dialog)
        return dialog
    }

    /**
     * 显示协议弹窗
     */
    fun showByMsg(paramFragmentManager: FragmentManager?,
                  protocolTitle: String,
                  protocolLink: String,
                  largeContent: String?,
                  txtContent: String?,
                  leftBtnContent: String,
                  topBtnListener: View.OnClickListener,
                  rightBtnContent: String,
                  bottomBtnListener: View.OnClickListener,
                  cancelable: Boolean): PaymentAgreementDialogUtil? {

        // With a null manager nothing is removed or shown; the call logs and returns null.
        paramFragmentManager?.let {
            //确保弹窗对象的tag标志是唯一的
            // Taken off the screen that holds it, which may be another one than this.
            removeExistingDialog(fragmentManager ?: it)
            // Listeners live in object fields and are replaced by every call; they are cleared
            // when the dialog is destroyed.
            this@PaymentAgreementDialogUtil.topBtnListener = topBtnListener
            this@PaymentAgreementDialogUtil.bottomBtnListener = bottomBtnListener
            // The arguments are replaced on every call, and onCreateView reads the title and link
            // back out of them under these keys.
            val dialog = getStyledInstance()
            dialog.isCancelable = cancelable
            val bundle = Bundle()
            bundle.putString(linkArgKey, protocolLink)
            bundle.putString(titleArgKey, protocolTitle)
            dialog.arguments = bundle
            // Goes through the overridden show, so the add is committed allowing state loss.
            dialog.show(it, dialogTag)
            return dialog
        }
        LogUtils.i("dialog", "paramFragmentManager == null")
        return null
    }

    /**
     * Convenience overload: it passes empty strings for the two contents and the button labels and
     * forwards everything else unchanged.
     */
    fun showByMsg(paramFragmentManager: FragmentManager?,
                  protocolTitle: String,
                  protocolLink: String,
                  topBtnListener: View.OnClickListener,
                  bottomBtnListener: View.OnClickListener,
                  cancelable: Boolean): PaymentAgreementDialogUtil? {

        return showByMsg(paramFragmentManager, protocolTitle, protocolLink, "", "", "",
                topBtnListener, "", bottomBtnListener, cancelable)
    }


    /**
     * 重写dismiss
     */
    override fun dismiss() {
        // The checkbox is reset to checked before closing, and dismissAllowingStateLoss lets this
        // still work after the state has been saved.
        paymentDialogCheckbox.isChecked = true
        dismissAllowingStateLoss()
    }


    override fun onDestroy() {
        super.onDestroy()
        topBtnListener = null
        bottomBtnListener = null
    }

    /**
     * The add is committed asynchronously and allowing state loss, so the view is created later,
     * not inside this call.
     */
    override fun show(manager: FragmentManager, tag: String) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Records every call, even a rejected one. For example, taps at 5000 and 5600 give 600, which
     * is below 1000, so the second tap is ignored. Because the rejected tap still resets
     * lastClickTime, steady taps 600 ms apart keep being ignored. The first tap compares against 0
     * and passes.
     */
    fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        lastClickTime = time
        return timeD < minClickInterval
    }

    @SuppressLint("ResourceAsColor")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_payment_agreement, container, false)
        paymentQuitImageView = view.findViewById(R.id.payment_quit)
        contentTextView = view.findViewById(R.id.payment_dialog_content)
        paymentDialogCheckbox = view.findViewById(R.id.payment_dialog_checkbox)
        paymentAgreementTextView = view.findViewById(R.id.payment_agreement)
        paymentConsentTextView = view.findViewById(R.id.payment_consent)
        paymentDialogButton = view.findViewById(R.id.payment_dialog_btn)

        // A missing key yields an empty title or link rather than null.
        val protocolTitle = arguments.getString(titleArgKey, "")
        val protocolLink = arguments.getString(linkArgKey, "")
        // The initial button state follows whatever checked state the checkbox has in the inflated
        // layout.
        paymentDialogButton.isEnabled = paymentDialogCheckbox.isChecked
        paymentQuitImageView.setOnClickListener(TopBtnClickListener)

        paymentAgreementTextView.text = protocolTitle

        paymentDialogButton.setOnClickListener(BottomBtnClickListener)
        paymentDialogCheckbox.setOnClickListener(CheckboxClickListener)

        // The title and the consent text open the same link, and nothing happens while the global
        // listener is null.
        paymentAgreementTextView.setOnClickListener{
            if (!isFastClick()) {
                PaymentCodeGlobalInfo.listener?.gotoH5WebVIew(activity, protocolLink)
            }
        }
        paymentConsentTextView.setOnClickListener{
            if (!isFastClick()) {
                PaymentCodeGlobalInfo.listener?.gotoH5WebVIew(activity, protocolLink)
            }
        }
        return view
    }


}
