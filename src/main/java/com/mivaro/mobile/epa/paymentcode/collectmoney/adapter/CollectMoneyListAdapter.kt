/*
 * Binds a list of payment status items to list rows, each showing the payer's portrait, name and a
 * status text. getView reuses recycled rows through a ViewHolder kept in the row's tag. It reloads
 * the portrait only when its URL differs from the one last loaded into that ImageView. setList
 * only swaps the backing list and does not notify the list view, so a refresh has to be requested
 * separately.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.mivaro.mobile.epa.kits.utils.AmountUtils
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyPayStatusItem
import com.mivaro.mobile.epa.paymentcode.utils.PaymentGlideUtil

class CollectMoneyListAdapter(private val context: Context) : BaseAdapter() {
    private val inflater: LayoutInflater
    private var items: List<CollectMoneyPayStatusItem> = ArrayList()


    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder {
        var headImage: ImageView? = null
        var nameView: TextView? = null
        var payStatusView: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            view = inflater.inflate(R.layout.item_payment_collect_money_list, null)
            holder = ViewHolder()
            holder.headImage = view!!.findViewById<View>(R.id.head_image) as ImageView
            holder.nameView = view.findViewById<View>(R.id.name) as TextView
            holder.payStatusView = view.findViewById<View>(R.id.paystatus) as TextView
            // The "default" marker means no portrait has been loaded yet, so the first bind of a
            // new row differs from it and triggers a load.
            holder.headImage!!.setTag(R.id.head_image, "default")
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        val infoItem = items[position]
        // A recycled row keeps its last portrait URL under this tag, so the reload is skipped when
        // the row is bound again to a payer with the same portrait.
        if (infoItem.payerHeadPortrait != holder.headImage!!.getTag(R.id.head_image)) {
            holder.headImage!!.setTag(R.id.head_image, infoItem.payerHeadPortrait)
            PaymentGlideUtil.loadImage(context, infoItem.payerHeadPortrait, holder.headImage, R.drawable.payment_head_portrait)
        }
        holder.nameView!!.text = infoItem.payerUserName
        // Status "20" shows the amount through AmountUtils.convertF2Y with 元 appended, and "10"
        // shows the failure text. "00" or any other value, null included, falls back to the
        // in-progress text.
        if ("00" == infoItem.status) {
            holder.payStatusView!!.text = "支付中..."
        } else if ("20" == infoItem.status) {
            holder.payStatusView!!.text = "${AmountUtils.convertF2Y(infoItem.amount)}元"
        } else if ("10" == infoItem.status) {
            holder.payStatusView!!.text = "支付失败"
        } else {
            holder.payStatusView!!.text = "支付中..."
        }
        return view
    }

    fun setList(infoList: List<CollectMoneyPayStatusItem>) {
        this.items = infoList
    }
}
