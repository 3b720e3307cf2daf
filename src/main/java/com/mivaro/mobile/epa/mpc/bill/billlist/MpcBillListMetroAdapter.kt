/*
 * Binds metro bill rows and opens the bill detail for a row when it is tapped. Each bind sets
 * every view whose content or visibility depends on the item. This matters because a recycled view
 * may still carry the previous row's state. The hosting Activity is kept so the tap can launch
 * MpcBillDetailActivity for a result with this adapter's fixed request code.
 */
package com.mivaro.mobile.epa.mpc.bill.billlist

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.bill.MpcBillFunctions
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel
import com.mivaro.mobile.epa.mpc.utils.ImageLoader

class MpcBillListMetroAdapter(ctx: Activity?) : MpcBillListBaseAdapter(ctx) {

    /**
     * Kept as an Activity, not a plain Context, because the detail screen is started for a result.
     */
    val ctx: Activity? = ctx
    /**
     * The same request code is used for every row's detail launch, so any result cannot tell rows
     * apart by code.
     */
    private val requestCode: Int = 9999

    override fun getItemView(section: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ItemHolder
        if (null === convertView) {
            convertView = inflater.inflate(R.layout.mpc_item_bill_list_item_metro, parent, false)
            holder = ItemHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ItemHolder
        }
        val item = mDataList[section].orderList[position] as MpcBillInfoModel.OrderListItem
        holder.mTitleRightText.text = item.showItem.statusDesc
        // The status text's highlight follows isStatusHighlighted and is reapplied on every bind.
        MpcBillFunctions.highlightContentTextView(holder.mTitleRightText, item.showItem.isStatusHighlighted)
        holder.mTitleStartText.text = item.showItem.entryStationName
        // An exit station that is null or "" hides the end name and arrow with INVISIBLE, which
        // keeps their layout space. The else branch must make them visible again for reused views.
        if (TextUtils.isEmpty(item.showItem.exitStationName)) {
            holder.mTitleEndText.visibility = View.INVISIBLE
            holder.mTitleArrowImg.visibility = View.INVISIBLE
        } else {
            holder.mTitleEndText.visibility = View.VISIBLE
            holder.mTitleArrowImg.visibility = View.VISIBLE
            holder.mTitleEndText.text = item.showItem.exitStationName
        }
        holder.mHintLeftText.text = item.showItem.travelTime
        holder.mHintRightText.text = item.showItem.travelAmount

        // When orderStatus equals "15", the amount is removed with GONE, so it takes no space. Any
        // other status, including null, shows it.
        if ("15" == item.orderStatus) {
            holder.mHintRightText.visibility = View.GONE
        } else {
            holder.mHintRightText.visibility = View.VISIBLE
        }
        // The icon is loaded from iconUrl, with the mpc_icon_train drawable passed alongside it.
        ImageLoader.load(item.iconUrl, R.drawable.mpc_icon_train, holder.mIconImg)
        // The listener is replaced on every bind, so it captures this row's item rather than the
        // one a reused view last showed. The item's acqId is passed as orderId.
        holder.mItemView.setOnClickListener { // 跳转到订单详情
            MpcBillDetailActivity.actionStartForResult(ctx, orderId = item.acqId,
                    reqCode = requestCode)
        }
        return convertView!!
    }

    /**
     * Caches all row views once per inflation; mItemView is the row root that receives the click.
     */
    class ItemHolder(itemView: View) {
        var mItemView: View = itemView
        var mIconImg: ImageView = itemView.findViewById<ImageView>(R.id.mBillItemIconImg)
        var mTitleStartText: TextView = itemView.findViewById<TextView>(R.id.mBillItemTitleStartText)
        var mTitleEndText: TextView = itemView.findViewById<TextView>(R.id.mBillItemTitleEndText)
        var mTitleArrowImg: ImageView = itemView.findViewById<ImageView>(R.id.mBillItemArrowImg)
        var mTitleRightText: TextView = itemView.findViewById<TextView>(R.id.mBillItemTitleRightText)
        var mHintLeftText: TextView = itemView.findViewById<TextView>(R.id.mBillItemHintLeftText)
        var mHintRightText: TextView = itemView.findViewById<TextView>(R.id.mBillItemHintRightText)
    }
}
