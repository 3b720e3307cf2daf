/*
 * Shows bill detail rows as title/content text pairs in a RecyclerView, inflating one item layout
 * per row. onCreateViewHolder always builds a BillDetailHolder, so onBindViewHolder can cast every
 * holder to it. setData swaps in a new list and redraws every row. Content that contains a line
 * break gets more lines than single-line content.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.bill.MpcBillFunctions

class MpcBillDetailLinearRecyclerAdapter(private var dataList: List<MpcBillDetailLinearRecyclerModel>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = dataList[position]
        (holder as BillDetailHolder).apply {
            // Both views hide only when title and content are both empty, and one non-empty string
            // shows both. Views are recycled, so the else branch must restore VISIBLE, or a row
            // reusing a hidden view would stay hidden.
            if (TextUtils.isEmpty(model.itemTitle) && TextUtils.isEmpty(model.itemContent)) {
                tvBillDetailTitle.visibility = View.GONE
                tvBillDetailContent.visibility = View.GONE
            } else {
                tvBillDetailTitle.visibility = View.VISIBLE
                tvBillDetailContent.visibility = View.VISIBLE
            }
            tvBillDetailTitle.text = model.itemTitle
            tvBillDetailContent.text = model.itemContent
            // Content with any line break may use up to three lines. For example, "A\nB" shows two
            // lines, while text with no break is held to one line.
            if (model.itemContent.contains("\n")) {
                tvBillDetailContent.maxLines = 3
            } else {
                tvBillDetailContent.maxLines = 1
            }
            MpcBillFunctions.highlightContentTextView(tvBillDetailContent, model.itemContentHighlight)
            // The tag records the position this view was last bound to and is rewritten on every
            // bind.
            itemView.tag = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BillDetailHolder(LayoutInflater.from(parent.context).inflate(R.layout.mpc_item_bill_detail_item, parent, false))
    }

    /**
     * Stores the given list reference and rebinds all rows, since notifyDataSetChanged gives no
     * finer change detail.
     */
    fun setData(dataList: List<MpcBillDetailLinearRecyclerModel>) {
        this.dataList = dataList
        this.notifyDataSetChanged()
    }

    /**
     * Looks up both text views once when the holder is created, so each bind reuses them without
     * searching the view tree.
     */
    class BillDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvBillDetailTitle: TextView = itemView.findViewById(R.id.tvBillDetailTitle)
        var tvBillDetailContent: TextView = itemView.findViewById(R.id.tvBillDetailContent)
    }

}
