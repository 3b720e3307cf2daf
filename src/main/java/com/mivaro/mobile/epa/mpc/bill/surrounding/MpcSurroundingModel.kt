package com.mivaro.mobile.epa.mpc.bill.surrounding

/**
 * 周边优惠实体
 */
class MpcSurroundingModel(
        var itemTitle: String = "", var itemContent: String = "", var itemContentHighlight: Boolean = false, var type: Int = MpcSurroundingLinearRecyclerAdapter.VIEW_TYPE_ITEM)
