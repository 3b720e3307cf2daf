/*
 * Holds the parameters of a bill list request: paging defaults to page 1 with 20 items, and the
 * filters start empty.
 */
package com.mivaro.mobile.epa.mpc.bill.model

class MpcBillInfoReqModel(
        var ownerUserNo: String?,
        var ownerUserType: String = "P",
        var acqType: String = "SR",
        var pageNo: Int = 1,
        var pageSize: Int = 20,
        var terminalType: String = "02"
) {
    var orderStartTime = ""
    var orderEndTime = ""
    var acqId = ""
    var orderStatus = ""


}
