/*
 * Shows a list of MenuItem titles in a PopupWindow and reports the tapped item to a listener. The
 * constructor inflates the menu layout and keeps its ListView. Callers then fill the items with
 * addContent, may set a width and a listener, and call show. show configures the window, dims the
 * host Activity and binds a MenuItemAdapter over the shared items list. It then places the popup
 * at the screen's top right or next to an anchor view, and dismissal sets the Activity's alpha
 * back to 1.
 */
package com.mivaro.mobile.epa.mpc.view.popmenu

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.utils.DPUtils

class PopupMenu(private val mContext: Context) {

    val TAG = "PopupMenu"
    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var listView: ListView? = null
    private var listener: OnItemSelectedListener? = null
    private val windowManager: WindowManager
    /**
     * Popup width in dp, converted to pixels only inside setupWindow, so setWidth must be called
     * before show to take effect.
     */
    private var width = 120
    private val scaledDensity: Float
    /**
     * This list is handed straight to MenuItemAdapter as its backing list, so a clicked row
     * position indexes directly into it.
     */
    private val items = mutableListOf<MenuItem>()
    private val popupWindow: PopupWindow


    init {
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        scaledDensity = metrics.scaledDensity
        popupWindow = PopupWindow(mContext)
        val contentView = inflater.inflate(R.layout.mpc_home_popup_menu, null)
        setContentView(contentView)
    }

    private fun setContentView(contentView: View) {
        listView = contentView.findViewById<View>(R.id.items) as ListView
        popupWindow.contentView = contentView
    }

    /**
     * Dims the host Activity to half alpha and sizes the popup, so a width of 120 becomes
     * dp2Px(120) pixels and the height wraps the content. Focusable plus outside-touchable lets
     * back presses and outside taps close the popup, and the drawable is fully transparent.
     */
    fun setupWindow() {
        if (mContext is Activity) {
            backgroundAlpha(mContext, 0.5f)
        }
        val width = DPUtils.dp2Px(mContext,this.width)
        popupWindow.width = width
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
    }


    /**
     * Replaces the current items rather than appending to them; null leaves the menu empty, which
     * makes show throw.
     */
    fun addContent(itemList: MutableList<MenuItem>?) {
        items.clear()
        if (itemList != null) {
            items.addAll(itemList)
        }
    }

    /**
     * Changes the alpha of the whole Activity window and turns on FLAG_DIM_BEHIND; show passes 0.5
     * and each restore path passes 1.
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    /**
     * Restores alpha even when the popup was not showing, so a repeated call only re-applies alpha
     * 1.
     */
    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
        if (mContext is Activity) {
            backgroundAlpha(mContext, 1.0f)
        }
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun setWidth(width: Int) {
        this.width = width
    }


    interface OnItemSelectedListener {
        fun onItemSelected(item: MenuItem)
    }

    /**
     * Throws IllegalStateException when no items were added. Each call rebuilds the adapter and
     * click listener, and a click hands items[i] to the listener before dismissing.
     */
    fun show(anchor: View?) {
        if (items.size == 0) {
            throw IllegalStateException("PopupMenu#add was not called with a menu item to display.")
        }
        setupWindow()

        val adapter = MenuItemAdapter(mContext, items)
        listView!!.adapter = adapter
        listView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(view: AdapterView<*>?, view1: View?, i: Int, l: Long) {
                if (listener != null) {
                    listener!!.onItemSelected(items[i]!!)
                }
                dismiss()
            }
        }
        // Without an anchor, mContext must be an Activity or the cast throws ClassCastException;
        // the popup sits 60 px in from the top and right edges of the decor view.
        if (anchor == null) {
            // Top right
            val window = (mContext as Activity).window
            val rootView = window.decorView
            popupWindow.setOnDismissListener {
                val c = mContext as Activity
                if (!c.isFinishing) backgroundAlpha(c, 1f)
            }
            popupWindow.showAtLocation(rootView, Gravity.TOP or Gravity.RIGHT, 60, 60)

        } else {
            anchor.width
            // Offsets come from measuring the content unconstrained. With a 300 px wide menu and a
            // 90 px tall anchor, x is -294 and y is -30, so the menu's right edge lands 6 px past
            // the anchor's left edge. Its top rises a third of the anchor height above the
            // anchor's bottom.
            val h_offset = anchor.measuredHeight / 3
            popupWindow.contentView.measure(0, 0)
            val width = popupWindow.contentView.measuredWidth
            // Routes the back key through dismiss so the Activity alpha is restored along with
            // closing the popup.
            popupWindow.contentView.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss()
                        return true
                    }
                    return false
                }
            })
            // Skips the alpha restore when the Activity is already finishing.
            popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val c = mContext
                    if (c is Activity) {
                        if (!c.isFinishing) {
                            backgroundAlpha(c, 1f)
                        }
                    }
                }
            })
            popupWindow.showAsDropDown(anchor, -width + 6, -h_offset)

        }

    }

    /**
     * Passes resource id 0 to ArrayAdapter because getView inflates its own row layout; rows are
     * recycled through a ViewHolder stored in each view's tag.
     */
    internal inner class MenuItemAdapter(context: Context, objects: MutableList<MenuItem>) : ArrayAdapter<MenuItem>(context, 0, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mpc_home_pop_menu_list_item, null)
                holder = ViewHolder()
                holder.title = convertView.findViewById<View>(R.id.title) as TextView
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val item = getItem(position)
            holder.title!!.text = item!!.title


            return convertView!!
        }
    }

    class ViewHolder {
        var title: TextView? = null
    }
}
