/*
 * Builds a bus bill detail page from a fixed set of title/content rows. initView sets the title,
 * then initData clears the row container and adds each row through addBusItemView.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment

/**
 * 账单详情 - 公交
 *
 **/
class MpcBillDetailBusFragment : MpcBaseFragment() {

    override fun getLayoutResourceId(): Int {
        return R.layout.mpc_fragment_bill_detail_bus
    }

    override fun initView() {
        super.initView()
        setTitleText("账单详情")
        initData()
    }

    private fun addBusItemView(titleStr: String, contentStr: String) {
        // The row is inflated against the container to get its layout params but not attached,
        // then added by hand, so rows appear in call order.
        val itemView = LayoutInflater.from(context).inflate(R.layout.mpc_fragment_bill_detail_bus_item,
                requireView().findViewById(R.id.mBillDetailBusItemLayout), false)
        itemView.findViewById<TextView>(R.id.mBillDetailBusItemTitleText).text = titleStr
        itemView.findViewById<TextView>(R.id.mBillDetailBusItemContentText).text = contentStr
        requireView().findViewById<LinearLayout>(R.id.mBillDetailBusItemLayout).addView(itemView)
    }

    private fun initData() {
        // Clearing first keeps a repeated initView from stacking a second copy of the rows.
        requireView().findViewById<LinearLayout>(R.id.mBillDetailBusItemLayout).removeAllViews()
        addBusItemView("交易方", "示例客运集团")
        addBusItemView("商品名称", "公交-010906462-车号(233245)")
        addBusItemView("支付时间", "2018-08-17  13:12")
        addBusItemView("支付方式", "示例金融 储蓄卡(1234)")
        addBusItemView("订单编号", "201907291300238989")
        addBusItemView("退款金额", "¥1.00")
        addBusItemView("退款时间", "2018-08-17 13:12:12")
        addBusItemView("退款账户", "示例金融 储蓄卡(1234)")
    }
}
