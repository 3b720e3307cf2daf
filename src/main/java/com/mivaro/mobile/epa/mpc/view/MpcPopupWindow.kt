/*
 * Builds a full-screen, bottom-anchored popup menu with up to five text options. These are first,
 * second, third and last, plus cancel. Their labels and click listeners come from the constructor.
 * The init block inflates the layout, binds the options, then sizes the window. bindViews reads
 * the text and listener fields, so those fields must be initialised before init runs. Declaring
 * them above it ensures this. Every bound option dismisses the popup before calling its listener.
 * Callers show it with show(parentView).
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.mivaro.mobile.epa.mpc.R

class MpcPopupWindow(context: Context, firstStr: String, firstListener: View.OnClickListener?, cancelStr: String,
                     cancelListener: View.OnClickListener?, secondStr: String = "", secondListener: View.OnClickListener? = null,
                     thirdStr: String = "", thirdLitener: View.OnClickListener? = null, lastStr: String = "", lastListener: View.OnClickListener? = null) : PopupWindow() {
    /**
     * These properties are declared before init so that Kotlin initialises them first. bindViews
     * would otherwise see null listeners and empty texts.
     */
    private var firstClickListener: View.OnClickListener? = firstListener
    private var secondClickListener: View.OnClickListener? = secondListener
    private var thirdClickListener: View.OnClickListener? = thirdLitener
    private var lastClickListener: View.OnClickListener? = lastListener
    private var cancelClickListener: View.OnClickListener? = cancelListener

    private var firstText: String = firstStr
    private var secondText: String = secondStr
    private var thirdText: String = thirdStr
    private var lastText: String = lastStr
    private var cancelText: String = cancelStr

    init {
        contentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.mpc_popup_window, null, false)
        bindViews(contentView)
        setupWindow()
    }

    private fun setupWindow() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // Match-parent size with a translucent dark background dims the whole screen behind the
        // menu. Being focusable lets the window receive the back key.
        setBackgroundDrawable(ColorDrawable(0xb0000000.toInt()))
    }

    private fun bindViews(view: View?) {
        // A null view binds nothing, leaving every option with its layout defaults and no click
        // handling.
        if (view == null) return
        val firstTextView = view.findViewById(R.id.first) as TextView
        val secondLayout = view.findViewById(R.id.payment_pop_middle_layout) as View
        val secondTextView = view.findViewById(R.id.second) as TextView
        val thirdLayout = view.findViewById(R.id.third_layout) as View
        val thirdTextView = view.findViewById(R.id.third) as TextView
        val lastLayout = view.findViewById(R.id.last_layout) as View
        val lastTextView = view.findViewById(R.id.last) as TextView
        val cancelTextView = view.findViewById(R.id.cancel) as TextView

        // The first option is never hidden. With an empty label it keeps the layout's text and
        // gets no click listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(firstText)) {
            firstTextView.text = firstText
            firstTextView.setOnClickListener {
                dismiss()
                firstClickListener?.onClick(it)
            }
        }

        // The middle options are removed with GONE when their label is empty. For example, passing
        // only secondStr shows first, second and cancel.
        if (TextUtils.isEmpty(secondText)) {
            secondLayout.visibility = View.GONE
        } else {
            secondLayout.visibility = View.VISIBLE
            secondTextView.text = secondText
            secondTextView.setOnClickListener {
                // Dismissing first means the popup is already closed if the listener opens another
                // window. A null listener simply closes the menu.
                dismiss()
                secondClickListener?.onClick(it)
            }
        }

        if (TextUtils.isEmpty(thirdText)) {
            thirdLayout.visibility = View.GONE
        } else {
            thirdLayout.visibility = View.VISIBLE
            thirdTextView.text = thirdText
            thirdTextView.setOnClickListener {
                dismiss()
                thirdClickListener?.onClick(it)
            }
        }

        if (TextUtils.isEmpty(lastText)) {
            lastLayout.visibility = View.GONE
        } else {
            lastLayout.visibility = View.VISIBLE
            lastTextView.text = lastText
            lastTextView.setOnClickListener {
                dismiss()
                lastClickListener?.onClick(it)
            }
        }

        // Like the first option, cancel stays visible even with an empty label, but then it does
        // not dismiss the popup.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTextView.text = cancelText
            cancelTextView.setOnClickListener {
                dismiss()
                cancelClickListener?.onClick(it)
            }
        }
    }

    fun show(parentView: View) {
        // Gravity.BOTTOM with zero offsets places the window at the bottom of parentView's window.
        // Because the height is match-parent, the window covers the screen.
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0)
    }
}
