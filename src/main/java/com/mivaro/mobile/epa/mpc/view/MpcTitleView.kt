/*
 * Title bar built from an inflated layout with a left image, left and right buttons and a title
 * text, each configured by setter calls from the hosting screen. The buttons keep the visibility
 * the layout gives them until one of their setters makes them visible.
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivaro.mobile.epa.mpc.R
import kotlinx.android.synthetic.main.mpc_view_title.view.*

class MpcTitleView : RelativeLayout {

    // There is no Context-only constructor, so creating this view requires a non-null
    // AttributeSet, such as the one the XML inflater provides.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    fun initView(context: Context) {
        inflate(context, R.layout.mpc_view_title, this)

    }

    fun hideLeftImage() {
        // INVISIBLE keeps the image's space in the layout, unlike hideRightBtn, which uses GONE
        // and removes the button from the layout.
        leftImageView.visibility = View.INVISIBLE
    }

    fun hideRightBtn() {
        rightButton.visibility = View.GONE
    }

    // Enabled and clickable are toggled together, so a disabled right button also ignores taps.
    fun refreshRightBtnStatus(checkedStatus: Boolean) {
        rightButton.isEnabled = checkedStatus
        rightButton.isClickable = checkedStatus
    }

    fun setLeftBtn(imageId: Int, listener: View.OnClickListener, textId: Int) {
        leftButton.visibility = View.VISIBLE
        leftButton.setText(textId);
        leftButton.setBackgroundResource(imageId)
        leftButton.setOnClickListener(listener)
    }

    fun setLeftImage(imageId: Int, listener: View.OnClickListener) {
        // An imageId of 0 leaves the current image and visibility untouched, but the listener is
        // still attached.
        if (imageId != 0) {
            leftImageView.setImageResource(imageId)
            leftImageView.visibility = View.VISIBLE
        }
        leftImageView.setOnClickListener(listener)
    }

    fun setRightBtn(imageId: Int, listener: View.OnClickListener, textId: Int) {
        rightButton.visibility = View.VISIBLE
        rightButton.setText(textId);
        rightButton.setBackgroundResource(imageId)
        rightButton.setOnClickListener(listener)
    }

    fun setTitleClickListener(listener: View.OnClickListener) {
        titleText.setOnClickListener(listener)
    }

    fun setTitleText(textId: Int) {
        titleText.setText(textId)
    }


    fun setTitleText(textString: String) {
        titleText.text = textString
    }

    // This overload sets only text and listener and leaves the button's current background as it
    // is.
    fun setRightBtn(text: String, listener: View.OnClickListener) {
        rightButton.visibility = View.VISIBLE
        rightButton.text = text
        rightButton.setOnClickListener(listener)
    }
}
