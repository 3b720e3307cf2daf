/*
 * Shows a full-screen popup menu of up to five text rows, anchored at the bottom, through one
 * lazily created shared instance. The showByMsg overloads clear the companion's shared texts,
 * listeners and color flag, store the new values, then call show. show inflates the layout once,
 * binds the stored values through bindTexts and applies the window settings. It displays the
 * window only when it is not already showing. Each row click dismisses the popup before running
 * its stored listener.
 */
package com.mivaro.mobile.epa.paymentcode.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epa.paymentcode.R

/**
 * The private constructor leaves instance as the only way to get the popup, so every call shares
 * one window and one inflated view.
 */
class PaymentCodePopupWindow private constructor() : PopupWindow() {

    /**
     * Copies the companion's current texts and listeners onto the view. Only the second and third
     * rows have wrapper layouts, which are hidden when their text is empty. The first, last and
     * cancel rows are written only when their text is non-empty.
     */
    private fun bindTexts(context: Context, view: View) {
        val textFirst = view.findViewById<View>(R.id.first) as TextView
        val mSecondLayout = view.findViewById<View>(R.id.payment_pop_middle_layout)
        val textSecond = view.findViewById<View>(R.id.second) as TextView
        val mThirdLayout = view.findViewById<View>(R.id.third_layout)

        val textThird = view.findViewById<View>(R.id.third) as TextView
        val textLastLast = view.findViewById<View>(R.id.last) as TextView
        val textCancel = view.findViewById<View>(R.id.cancel) as TextView

        if (!TextUtils.isEmpty(firstText)) {
            textFirst.text = firstText

            // Because dismiss runs before the callback, a listener that calls showByMsg again
            // finds isShowing false, so the popup is shown anew.
            textFirst.setOnClickListener {
                dismiss()
                firstListener?.onClick(it)
            }
        }

        if (!TextUtils.isEmpty(secondText)) {
            mSecondLayout.visibility = View.VISIBLE
            textSecond.text = secondText

            textSecond.setOnClickListener {
                dismiss()
                secondListener?.onClick(it)
            }
        } else mSecondLayout.visibility = View.GONE

        if (!TextUtils.isEmpty(thirdText)) {
            mThirdLayout.visibility = View.VISIBLE
            textThird.text = thirdText

            textThird.setOnClickListener {
                dismiss()
                thirdListener?.onClick(it)
            }
        } else mThirdLayout.visibility = View.GONE

        if (!TextUtils.isEmpty(lastText)) {
            textLastLast.text = lastText
            // mIsLastRed picks between the two color resources; reset sets it to false, so the
            // second resource is the default.
            if (mIsLastRed) {
                textLastLast.setTextColor(ResUtil.getColor(context, R.color.color_FF1111))
            } else {
                textLastLast.setTextColor(ResUtil.getColor(context, R.color.color_1F86ED))
            }
            textLastLast.setOnClickListener {
                dismiss()
                lastListener?.onClick(it)
            }
        }
        if (!TextUtils.isEmpty(cancelText)) {
            textCancel.text = cancelText
            textCancel.setOnClickListener {
                dismiss()
                cancelListener?.onClick(it)
            }
        }
    }

    /**
     * Inflated on the first show and reused afterwards, so later calls rebind the same views
     * instead of creating new ones.
     */
    private var popupView: View? = null

    private fun show(context: Context, parentView: View) {
        val pw = PaymentCodePopupWindow.instance

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (null == popupView) {
            popupView = inflater.inflate(R.layout.popup_window_payment_code, null, false)
        }
        // Binding runs even when the popup is already showing, so a repeat showByMsg updates the
        // visible rows in place.
        bindTexts(context, popupView!!)
        configureWindow()

        if (!pw.isShowing) {
            if (pw.contentView == null) {
                pw.contentView = popupView
            }
            pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * MATCH_PARENT in both directions makes the popup cover the whole window behind the menu, with
     * the drawable as its background. Making the popup focusable lets it receive key events such
     * as back.
     */
    private fun configureWindow() {
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        //设置PopupWindow获取焦点
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xb0000000.toInt()))
    }

    companion object {

        private var firstListener: View.OnClickListener? = null
        private var secondListener: View.OnClickListener? = null
        private var thirdListener: View.OnClickListener? = null
        private var lastListener: View.OnClickListener? = null
        private var cancelListener: View.OnClickListener? = null
        private var firstText = ""
        private var secondText = ""
        private var thirdText = ""
        private var lastText = ""
        private var cancelText = ""
        private var mIsLastRed = false

        val instance: PaymentCodePopupWindow by lazy { PaymentCodePopupWindow() }

        /**
         * In this four-row variant, the top, middle, bottom and button texts go to the first,
         * second, last and cancel rows. thirdText keeps reset's empty value, so the third row is
         * hidden. For example, the texts "A", "", "C", "Cancel" show A, C and Cancel, with the
         * second and third rows gone.
         */
        fun showByMsg(context: Context, parentView: View,
                      tvTopMsg: String, tvMiddle: String, tvBottomMsg: String, tvButtonMsg: String,
                      onTvTopClickListener: View.OnClickListener?, onTvMiddleClickListener: View.OnClickListener?,
                      onTvBottomClickListener: View.OnClickListener?, onTvButtonClickListener: View.OnClickListener?,
                      isBottomRed: Boolean): PaymentCodePopupWindow {
            reset()
            this.firstListener = onTvTopClickListener
            this.secondListener = onTvMiddleClickListener
            this.lastListener = onTvBottomClickListener
            this.cancelListener = onTvButtonClickListener

            this.firstText = tvTopMsg
            this.secondText = tvMiddle
            this.lastText = tvBottomMsg
            this.cancelText = tvButtonMsg

            this.mIsLastRed = isBottomRed

            instance.show(context, parentView)
            return instance
        }

        /**
         * In this five-row variant every row is filled, including the third; an empty secondStr or
         * thirdStr hides that row.
         */
        fun showByMsg(context: Context, parentView: View,
                      firstStr: String, secondStr: String, thirdStr: String,
                      lastStr: String, cancelStr: String,
                      firstListener: View.OnClickListener?, secondListener: View.OnClickListener?,
                      thirdLitener: View.OnClickListener?, lastListener: View.OnClickListener?,
                      cancelListener: View.OnClickListener?,
                      isLastRed: Boolean): PaymentCodePopupWindow {
            reset()
            this.firstListener = firstListener
            this.secondListener = secondListener
            this.thirdListener = thirdLitener
            this.lastListener = lastListener
            this.cancelListener = cancelListener

            this.firstText = firstStr
            this.secondText = secondStr
            this.thirdText = thirdStr
            this.lastText = lastStr
            this.cancelText = cancelStr

            this.mIsLastRed = isLastRed

            instance.show(context, parentView)
            return instance
        }

        /**
         * Clears the shared state before each show so that values from an earlier call cannot
         * carry into the next one. One example is a third listener left by the five-row variant.
         */
        private fun reset() {
            firstListener = null
            secondListener = null
            thirdListener = null
            lastListener = null
            cancelListener = null

            firstText = ""
            secondText = ""
            thirdText = ""
            lastText = ""
            cancelText = ""

            mIsLastRed = false
        }
    }
}
