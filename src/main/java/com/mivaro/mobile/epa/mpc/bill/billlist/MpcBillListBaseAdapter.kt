/*
 * Base for the sectioned bill list adapters. Each MpcBillListItemModel in mDataList is one
 * section: its orderList supplies the rows and its groupName the header. Subclasses bind the rows
 * in getItemView, and setData swaps the whole list and notifies the view.
 */
package com.mivaro.mobile.epa.mpc.bill.billlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltatro.oa.nzl.util.ui.taskmodel.SectionedBaseAdapter
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillListItemModel

abstract class MpcBillListBaseAdapter(ctx: Context?) : SectionedBaseAdapter() {

    /**
     * setData clears and refills this same instance, so callers holding a reference see the new
     * contents.
     */
    var mDataList = ArrayList<MpcBillListItemModel>()
    var inflater: LayoutInflater = LayoutInflater.from(ctx)

    override fun getCountForSection(section: Int): Int {
        // For example, groups with 3 and 0 orders give 2 sections with counts 3 and 0. An empty
        // group still gets a header.
        return mDataList[section].orderList.size
    }

    override fun getItem(section: Int, position: Int): Any? {
        return mDataList[section].orderList[position]
    }

    override fun getItemId(section: Int, position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getSectionCount(): Int {
        return mDataList.size
    }

    override fun getSectionHeaderView(section: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: GroupHolder
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.mpc_item_bill_list_group, parent, false)
            holder = GroupHolder(convertView)
            convertView.tag = holder
        } else {
            // A recycled header must be one inflated above, because its tag is cast to
            // GroupHolder.
            holder = convertView.tag as GroupHolder
        }
        // Only the group name is bound here, and it is rewritten on every call because views are
        // reused.
        holder.mGroupNameText.text = mDataList[section].groupName
        return convertView!!
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list are not
     * shown until setData runs again.
     */
    fun setData(dataList: List<MpcBillListItemModel>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    class GroupHolder(itemView: View) {
        var mGroupNameText: TextView = itemView.findViewById<TextView>(R.id.mBillGroupNameText)
        var mGroupAmountText: TextView = itemView.findViewById<TextView>(R.id.mBillGroupAmountText)
    }

    interface onBillItemClickInterface {
        fun onItemClick(section: Int, position: Int)
    }
}
