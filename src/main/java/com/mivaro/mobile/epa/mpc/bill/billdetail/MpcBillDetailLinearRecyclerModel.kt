/*
 * Holds one bill detail row: title, content and a highlight flag, all defaulting to empty or
 * false.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

class MpcBillDetailLinearRecyclerModel (
        var itemTitle: String = "",
        var itemContent: String = "",
        var itemContentHighlight: Boolean = false)
