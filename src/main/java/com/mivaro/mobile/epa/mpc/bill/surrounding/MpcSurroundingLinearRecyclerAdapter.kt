/*
 * Shows a list of nearby offers in which each element is drawn either as an item row (title plus
 * highlighted content) or as a footer row (label plus arrow), chosen by the model's type. The
 * footer acts as a collapse/expand toggle, but the adapter never trims the list itself. A click
 * only reports to the listener, and the caller then hands over the shorter or longer list through
 * setHideList or setOpenList. Those two calls set the beHide mode, which decides which callback
 * the next footer click fires.
 */
package com.mivaro.mobile.epa.mpc.bill.surrounding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.bill.MpcBillFunctions

/**
 * 周边优惠Adapter
 */
class MpcSurroundingLinearRecyclerAdapter(private var dataList: List<MpcSurroundingModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 显示/隐藏点击回调
     */
    fun setOnHideShowClickListener(listener: HideShowClickListener) {
        // The click handler reads this field when the click happens, so the listener can be set
        // before or after the rows are created.
        this.hideShowClickListener = listener
    }

    /**
     * item控制隐藏flag
     */
    private var beHide = false

    /**
     * Stays null until set, and the footer click uses safe calls, so without a listener a click
     * does nothing.
     */
    private var hideShowClickListener: HideShowClickListener? = null

    /**
     * 设置显示列表
     */
    fun setOpenList(dataList: List<MpcSurroundingModel>) {
        // An open list means the next footer click reports onHideClick.
        this.dataList = dataList
        beHide = false
        notifyDataSetChanged()
    }

    /**
     * 设置隐藏列表
     */
    fun setHideList(dataList: List<MpcSurroundingModel>) {
        // A hidden list means the next footer click reports onShowClick.
        this.dataList = dataList
        beHide = true
        notifyDataSetChanged()
    }

    /**
     * 设置数据列表
     */
    fun setData(dataList: List<MpcSurroundingModel>) {
        // Replaces the rows but leaves beHide as it was, so the footer keeps firing the same
        // callback.
        this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every other type value maps to VIEW_TYPE_ITEM, so a model with type 0 or 7 is drawn as
        // type 1.
        return if (dataList[position].type == VIEW_TYPE_FOOTER) {
            VIEW_TYPE_FOOTER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The holder casts below hold because onCreateViewHolder chose the holder class from this
        // same getItemViewType result.
        val item = dataList[pos]
        val type = getItemViewType(pos)
        if (type == VIEW_TYPE_ITEM) {
            val viewHolder = holder as ItemHolder
            viewHolder.tvSurroundingTitle
            viewHolder.tvSurroundingTitle.text = item.itemTitle
            viewHolder.tvSurroundingContent.text = item.itemContent
            MpcBillFunctions.highlightContentTextView(viewHolder.tvSurroundingContent, item.itemContentHighlight)
            // The tag is rewritten on every bind, so a recycled row always carries its current
            // position.
            viewHolder.itemView.tag = pos
        } else if (type == VIEW_TYPE_FOOTER) {
            val viewHolder = holder as FooterHolder
            viewHolder.tvSurroundingFooter.text = item.itemTitle
            // For the footer, itemContentHighlight sets the arrow direction: true gives 180°,
            // false gives 0°. Both branches must set the rotation because a recycled holder keeps
            // the old value.
            if (item.itemContentHighlight) {
                viewHolder.ivSurroundingFooter.rotation = 180f
            } else {
                viewHolder.ivSurroundingFooter.rotation = 0f
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mpc_item_surrounding_item, parent, false)
            viewHolder = ItemHolder(view)
        } else if (viewType == VIEW_TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mpc_item_surrounding_footer, parent, false)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // beHide is read when the click happens, not when the holder is built, so a
                    // reused footer follows later mode changes.
                    if (beHide) {
                        hideShowClickListener?.onShowClick()
                    } else {
                        hideShowClickListener?.onHideClick()
                    }
                }
            })
            viewHolder = FooterHolder(view)
        } else {
            // getItemViewType only returns 1 or 2, so this fallback is not reached from this
            // adapter's own type mapping.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mpc_item_surrounding_item, parent, false)
            viewHolder = ItemHolder(view)
        }
        return viewHolder
    }

    /**
     * The views are looked up once when the holder is created and then reused on every bind.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSurroundingTitle: TextView = itemView.findViewById(R.id.tvSurroundingTitle)
        var tvSurroundingContent: TextView = itemView.findViewById(R.id.tvSurroundingContent)
    }

    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSurroundingFooter: TextView = itemView.findViewById(R.id.tvSurroundingFooter)
        var ivSurroundingFooter: ImageView = itemView.findViewById(R.id.ivSurroundingFooter)
    }

    interface HideShowClickListener {
        /**
         * 隐藏backward点击
         */
        fun onHideClick()

        /**
         * 显示forward点击
         */
        fun onShowClick()
    }

    /**
     * VIEW_TYPE_ITEM is also the model's default type. The private setters mean only the companion
     * can change these values.
     */
    companion object {
        /**
         * 列表类型取值-折叠图标|展示图标
         */
        val VIEW_TYPE_GROUP = 0

        /**
         * 列表类型取值-展示条目类型
         */
        var VIEW_TYPE_ITEM = 1
            private set

        /**
         * 列表类型取值-尾条目类型
         */
        var VIEW_TYPE_FOOTER = 2
            private set
    }
}
