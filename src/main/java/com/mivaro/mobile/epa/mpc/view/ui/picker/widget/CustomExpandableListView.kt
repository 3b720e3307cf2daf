package com.mivaro.mobile.epa.mpc.view.ui.picker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/**
 * An expandable list that takes the full height of its content, so it can sit inside a scroll
 * view and show every group.
 */
class CustomExpandableListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ExpandableListView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
