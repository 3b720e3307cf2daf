/*
 * Displays a dismissible notification banner. Its layout is inflated from XML attributes only. By
 * default the close button hides the whole view. setText shows the banner again with new text and
 * optionally makes both the text and the speaker icon clickable.
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.mivaro.mobile.epa.mpc.R
import kotlinx.android.synthetic.main.mpc_view_notification.view.*

class MpcNotificationView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.mpc_view_notification, this)
        close.setOnClickListener {
            this@MpcNotificationView.visibility = View.GONE
        }
    }

    // A non-null listener replaces the default close handler, so the banner is no longer hidden
    // unless that listener hides it. A null listener keeps the current handler.
    fun setCloseListener(listener: OnClickListener? = null){
        listener?.let {
            close.setOnClickListener(it)
        }
    }

    fun setText(text: String, listener: OnClickListener?= null) {
        this@MpcNotificationView.visibility = View.VISIBLE
        textView.text = text
        // A null listener leaves any earlier click listeners on the text and speaker in place.
        listener?.let {
            textView.setOnClickListener(it)
            loudSpeaker.setOnClickListener(it)
        }
    }
}
