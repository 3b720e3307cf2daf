/*
 * Six-character secure entry. A hidden EditText receives keystrokes, each character is moved into
 * a private buffer, and the field is emptied again. Six indicator views show how many characters
 * are held; when the sixth arrives, updateIndicators passes the whole string to the registered
 * CompleteListener. delTextValue removes the last character and its indicator, and
 * clearSecurityEdit empties the buffer and hides every indicator.
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.mivaro.mobile.epa.mpc.R
import kotlinx.android.synthetic.main.mpc_view_spwd_edit_text.view.*

class MpcVerifySpwdEditText : RelativeLayout {
    // Holds the entered characters; its length is the number of indicators currently shown.
    private val passwordBuilder = StringBuilder()
    // Indicators in entry order, so index n-1 stands for the n-th character.
    private val imageViews = ArrayList<View>()
    private var completeListener: CompleteListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    fun initView(context: Context) {
        inflate(context, R.layout.mpc_view_spwd_edit_text, this)
        imageViews.clear()
        imageViews.addAll(arrayListOf(
            firstView,
            secondView,
            thirdView,
            forthView,
            fifthView,
            sixthView
        ))
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    return
                }
                // Once six characters are held, further input is dropped. The change is
                // appended one character at a time.
                for (c in s.toString()) {
                    if (passwordBuilder.length < 6) {
                        passwordBuilder.append(c)
                        // Called once per character, so pasting three characters into an empty
                        // buffer reveals indicators 0, 1 and 2 in turn.
                        updateIndicators()
                    }
                }
                // Clearing triggers afterTextChanged again with an empty Editable, which the early
                // return above absorbs.
                s.clear()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    fun updateIndicators() {
        val password = passwordBuilder.toString()
        val length = password.length
        if (length <= 6) {
            imageViews[length - 1].visibility = View.VISIBLE
        }
        // Runs when the sixth character is appended; no further characters are appended until a
        // delete or clear shortens the buffer.
        if (length == 6) {
            completeListener?.onNumCompleted(password)
        }
    }

    fun clearSecurityEdit() {
        passwordBuilder.delete(0, passwordBuilder.length)
        imageViews.iterator().forEach {
            it.visibility = View.INVISIBLE
        }

    }

    fun delTextValue() {
        val password = passwordBuilder.toString()
        val length = password.length

        // Example: with 4 characters held, the buffer drops to 3 and indicator index 3 is hidden;
        // with 0 held, nothing happens.
        when (length) {
            0 -> {

            }
            6 -> {
                // a completed password loses its last digit and the last indicator is hidden
                passwordBuilder.delete(length - 1, length)
                imageViews[length - 1].visibility = View.INVISIBLE
            }
            else -> {
                if (length < 6) {
                    passwordBuilder.delete(length - 1, length)
                }
                imageViews[length - 1].visibility = View.INVISIBLE
            }
        }
    }

    // Text set directly on this field also passes through the watcher into the buffer.
    fun getEditText(): EditText {

        return editText
    }


    fun setCompleteListener(l: CompleteListener) {
        completeListener = l
    }

    interface CompleteListener {
        fun onNumCompleted(num: String)
    }
}
