/*
 * Binds bus bill rows for the sectioned base adapter. It inflates mpc_item_bill_list_item once per
 * new view and caches its lookups in an ItemHolder stored as the view's tag. It then copies title,
 * amount, display time and order status from the row's OrderListItem into text fields, which is
 * all the header-free row logic this adapter adds.
 */
package com.mivaro.mobile.epa.mpc.bill.billlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel

class MpcBillListBusAdapter(ctx: Context?) : MpcBillListBaseAdapter(ctx) {

    override fun getItemView(section: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ItemHolder
        // A view passed back for reuse already carries an ItemHolder, so the findViewById lookups
        // run only at inflation.
        if (null === convertView) {
            convertView = inflater.inflate(R.layout.mpc_item_bill_list_item, parent, false)
            holder = ItemHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ItemHolder
        }
        // The row object must be an MpcBillInfoModel.OrderListItem; any other type in orderList
        // throws ClassCastException here.
        val item = mDataList[section].orderList[position] as MpcBillInfoModel.OrderListItem
        holder.mTitleText.text = item.title
        holder.mAmountText.text = item.amount
        holder.mTimeText.text = item.displayTime
        // The status is shown as the raw orderStatus string, with no mapping.
        holder.mStatusText.text = item.orderStatus
        return convertView!!
    }

    /**
     * Built once per inflated row view and reached later through the view's tag.
     */
    class ItemHolder(itemView: View) {
        var mItemView: View = itemView
        var mIconImg: ImageView = itemView.findViewById<ImageView>(R.id.mBillItemIconImg)
        var mTitleText: TextView = itemView.findViewById<TextView>(R.id.mBillItemTitleText)
        var mAmountText: TextView = itemView.findViewById<TextView>(R.id.mBillItemAmountText)
        var mTimeText: TextView = itemView.findViewById<TextView>(R.id.mBillItemTimeText)
        var mStatusText: TextView = itemView.findViewById<TextView>(R.id.mBillItemStatusText)
    }
}
