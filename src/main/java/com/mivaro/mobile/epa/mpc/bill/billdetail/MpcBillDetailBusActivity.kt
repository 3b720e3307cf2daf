/*
 * Hosts the bus bill detail screen by handing a new MpcBillDetailBusFragment to initFragment.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import com.mivaro.mobile.epa.mpc.base.MpcBaseActivityWithTitle

/**
 * 账单详情 - 公交
 *
 **/
class MpcBillDetailBusActivity : MpcBaseActivityWithTitle() {

    override fun initView() {
        super.initView()
        initFragment(MpcBillDetailBusFragment())
    }

}
