/*
 * Shows a single text message in an inflated toast layout, with the text set once at construction.
 */
package com.mivaro.mobile.epa.kits.view.suspendview

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.mivaro.mobile.epa.kits.R

class ToastSuspendView(context: Context, msg: String?) : LinearLayout(context) {

    init {
        LinearLayout.inflate(context, R.layout.kits_view_count_down_toast, this)
        val tvToastContent = findViewById<TextView>(R.id.tv_toast_content)
        // A null msg leaves the TextView empty.
        tvToastContent.text = msg
    }
}
