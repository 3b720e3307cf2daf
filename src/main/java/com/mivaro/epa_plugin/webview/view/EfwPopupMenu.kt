/*
 * Shows a list of menu items in a PopupWindow, either below an anchor view or centred in the
 * Activity window, and reports the chosen item to a listener. The constructor inflates the popup
 * layout and keeps its ListView. Callers then add items, and may set the width and the listener.
 * show() restyles the popup, builds a new adapter over the shared items list and displays it. A
 * click passes the item to the listener and then closes the popup.
 */
package com.mivaro.epa_plugin.webview.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.android.volley.toolbox.ImageLoader
import com.mivaro.epa_plugin.webview.R
import com.mivaro.epa_plugin.webview.common.EfwMenuItem
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController

class EfwPopupMenu(mContext: Context) {

    /**
     * Context for creating views.
     */
    private val context: Context?

    /**
     * Default inflater instance.
     */
    private var inflater: LayoutInflater? = null

    /**
     * Window manager used to determine metrics for popup-window.
     */
    private var windowManager: WindowManager? = null

    /**
     * List containers for popup-menu.
     */
    private var listView: ListView? = null

    /**
     * A list of all the menu items.
     */
    private val items: MutableList<EfwMenuItem>

    /**
     * PopupWindow instance for displaying the menu list.
     */
    private val popupWindow: PopupWindow

    /**
     * Current density.
     */
    private val density: Float

    /**
     * Unscaled width that applyPopupStyle multiplies by density when show runs, so setWidth only
     * takes effect if it is called before show.
     */
    private var width = 150

    private var itemSelectedListener: OnItemSelectedListener? = null

    fun interface OnItemSelectedListener {
        fun onItemSelected(item: EfwMenuItem)
    }

    init {
        items = ArrayList()
        context = mContext

        inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE)
                as WindowManager

        val metrics = DisplayMetrics()
        windowManager!!.defaultDisplay.getMetrics(metrics)
        // scaledDensity includes the user's font scale, so the popup width grows with larger
        // system text as well as with screen density.
        density = metrics.scaledDensity

        // Setup popup window for menu; a touch outside dismisses it.
        popupWindow = PopupWindow(context)
        // Returning true only for ACTION_OUTSIDE consumes that event after dismissing; every other
        // touch returns false and goes on to the list.
        popupWindow.setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss()
                    return true
                }
                return false
            }
        })

        // Inflate the layout for the menu and setup views.
        val contentView = inflater!!
                .inflate(R.layout.efw_popup_menu_layout, null)
        // Runs after popupWindow is created, because setContentView assigns the inflated view to
        // it and keeps the ListView that show fills.
        setContentView(contentView)
    }

    class ViewHolder {
        var icon: ImageView? = null
        var title: TextView? = null
    }

    /**
     * The layout id passed to ArrayAdapter is 0 because getView inflates every row itself.
     */
    inner class MenuItemAdapter(context: Context, objects: List<EfwMenuItem>) : ArrayAdapter<EfwMenuItem>(context, 0, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            // A new row gets a ViewHolder stored as its tag, and a recycled row reuses that tag,
            // so findViewById runs once per row view.
            if (convertView == null) {
                view = inflater!!.inflate(R.layout.efw_menu_list_item, null)
                holder = ViewHolder()
                holder.icon = view.findViewById<View>(R.id.icon) as ImageView
                holder.title = view.findViewById<View>(R.id.title) as TextView
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            val item = getItem(position)
            if (item!!.icon != null) {
                holder.icon!!.visibility = View.VISIBLE
                holder.icon!!.setImageDrawable(item.icon)
            } else {
                holder.icon!!.visibility = View.GONE
            }
            // A non-empty iconStr shows the icon again even when no drawable was set, and the
            // image loads from that address with efw_icon_refresh as placeholder and error image.
            if (!TextUtils.isEmpty(item.iconStr)) {
                holder.icon!!.visibility = View.VISIBLE
                VolleyRequestController.getInstance().imageLoader
                        .get(item.iconStr, ImageLoader.getImageListener(holder.icon, R.drawable.efw_icon_refresh, R.drawable.efw_icon_refresh))
            }
            // Every branch sets visibility explicitly, because a recycled row may still carry the
            // state of another item.
            if (!TextUtils.isEmpty(item.title)) {
                holder.title!!.visibility = View.VISIBLE
                holder.title!!.text = item.title
            } else {
                holder.title!!.visibility = View.GONE
            }
            return view
        }
    }

    /**
     * Set the content view.  Have to perform references to views using the new
     * content view.
     */
    private fun setContentView(contentView: View) {
        listView = contentView.findViewById<View>(R.id.items) as ListView
        popupWindow.contentView = contentView
    }

    /**
     * Apply style to the popup window.
     */
    fun applyPopupStyle() {
        // For example, a width of 150 at scaled density 2.0 gives a popup 300 pixels wide.
        popupWindow.width = (width * density).toInt()
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = android.R.style.Widget_PopupWindow
        popupWindow.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable
                .efw_translucent_background))
    }

    /**
     * Add a menu item.
     */
    fun add(itemId: Int, titleStr: String): EfwMenuItem {
        val item = EfwMenuItem()
        item.itemId = itemId
        item.title = titleStr

        items.add(item)
        return item
    }

    /**
     * Add a menu item.
     */
    fun add(itemId: Int, titleRes: Int): EfwMenuItem {
        val item = EfwMenuItem()
        item.itemId = itemId
        item.title = context!!.getString(titleRes)

        items.add(item)
        return item
    }

    /**
     * Add a menu item.
     */
    fun add(itemId: Int): EfwMenuItem {
        val item = EfwMenuItem()
        item.itemId = itemId

        items.add(item)
        return item
    }

    /**
     * @return How many items there are.
     */
    fun size(): Int {
        return items.size
    }

    /**
     * Dismiss popup, if showing.
     */
    fun dismiss() {
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.itemSelectedListener = listener
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun show(anchor: View?) {
        // An empty menu is rejected before anything is styled or shown.
        if (items.size == 0) {
            throw IllegalStateException("PopupMenu#add was not called with a menu item to display.")
        }

        // Apply popup style.
        applyPopupStyle()

        // Attach adapter to the list view.
        val b1 = MenuItemAdapter(context!!, items)
        // The adapter wraps the items list itself, so items added before this call appear in the
        // list.
        listView!!.adapter = b1

        listView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(view: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                if (itemSelectedListener != null) {
                    // The list position indexes straight into items because the adapter shows them
                    // in the same order.
                    itemSelectedListener!!.onItemSelected(items[position])
                }
                popupWindow.dismiss()
            }
        }




        // Without an anchor the context must be an Activity; any other context fails this cast
        // with a ClassCastException.
        if(anchor ==null){
            popupWindow.showAtLocation((context as Activity).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0)
        }else{
            // The horizontal offset is scaled by density, so at 2.0 the popup shifts 182 pixels to
            // the left of the anchor's left edge.
            popupWindow.showAsDropDown(anchor, (-91 * density).toInt(), 0)
        }
    }
}
