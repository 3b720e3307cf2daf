/*
 * Shows a "city not supported" layout inflated into this RelativeLayout. It has a separately
 * switchable recommended-city block. Each of the three constructors inflates the same layout, so
 * the view works whether it is created in code or from XML. Callers toggle the two sections
 * independently; hiding a section uses GONE, so it takes no layout space.
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.mivaro.mobile.epa.mpc.R
import kotlinx.android.synthetic.main.mpc_view_not_support.view.*

class MpcNotSupportView : RelativeLayout {
    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        // Attaching to this makes the inflated layout's root a child of this view, so the
        // synthetic view references resolve against it.
        View.inflate(context, R.layout.mpc_view_not_support, this)
    }

    fun setNotSupportVisible(visible: Boolean) {
        if (visible) {
            not_support_view.visibility = View.VISIBLE
        } else {
            not_support_view.visibility = View.GONE
        }
    }

    // Only sets the text; setRecommandVisible must be called separately for the block to appear.
    fun setRecommandCity(cityName: String) {
        recommand_city.text = cityName
    }

    fun setRecommandVisible(visible: Boolean) {
        if (visible) {
            recommand_layout.visibility = View.VISIBLE
        } else {
            recommand_layout.visibility = View.GONE
        }
    }
}
