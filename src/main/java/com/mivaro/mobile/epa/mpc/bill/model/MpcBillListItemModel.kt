package com.mivaro.mobile.epa.mpc.bill.model

/**
 * 账单列表子项Item的Model
 */
class MpcBillListItemModel {

    /**
     * 条目分组。
     */
    var groupId = 0

    /**
     * 条目分组的显示内容
     */
    var groupName = ""

    /**
     * 账单信息集合。
     */
    var orderList: ArrayList<MpcBillInfoModel.OrderListItem> = ArrayList()
}
