package com.mivaro.mobile.epa.mpc.view.dropdownmenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mivaro.mobile.epa.mpc.utils.DPUtils

/**
 * A drop-down list of filter entries under the filter bar. The entry whose itemId is the current
 * value is marked; tapping an entry marks it, tells the listener and closes the menu.
 */
class MpcDropDownMenu(currentId: String, context: Context, private val items: ArrayList<MpcDropDownMenuModel>,
                      private val menuType: Int, private val listener: OnDataUpdateListener?) : PopupWindow(context) {

    interface OnDataUpdateListener {
        fun updateValue(item: MpcDropDownMenuModel)
    }

    private val container = LinearLayout(context)
    private val rows = ArrayList<TextView>()

    init {
        container.orientation = LinearLayout.VERTICAL
        container.setBackgroundColor(Color.WHITE)
        for (item in items) {
            item.isSelected = item.itemId == currentId
            val row = TextView(context)
            row.text = item.itemContent
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            row.gravity = Gravity.CENTER_VERTICAL
            val pad = DPUtils.dp2Px(context, 16)
            row.setPadding(pad, 0, pad, 0)
            row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dp2Px(context, 44))
            row.setOnClickListener { select(item) }
            rows.add(row)
            container.addView(row)
        }
        refreshRows()
        contentView = container
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun select(item: MpcDropDownMenuModel) {
        for (it in items) {
            it.isSelected = it === item
        }
        refreshRows()
        listener?.updateValue(item)
        dismiss()
    }

    private fun refreshRows() {
        for (i in items.indices) {
            rows[i].setTextColor(if (items[i].isSelected) Color.parseColor("#247CF0") else Color.parseColor("#333333"))
        }
    }
}
