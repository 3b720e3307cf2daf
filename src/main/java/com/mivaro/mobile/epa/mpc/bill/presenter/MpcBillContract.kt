/*
 * Declares the contract for bill requests: a presenter reports each result to an OnRequestView
 * through its success or failure method.
 */
package com.mivaro.mobile.epa.mpc.bill.presenter

import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoReqModel
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillListItemModel

interface MpcBillContract {
    interface BillPresenter {
        fun setOnConstructListListener(iView: OnRequestView<List<MpcBillListItemModel>>?)
        fun getBillList(billInfoReq: MpcBillInfoReqModel, iView: OnRequestView<MpcBillInfoModel>)
    }

    /**
     * Being contravariant in T, a view that accepts a supertype can also receive a narrower
     * result.
     */
    interface OnRequestView<in T> {

        fun onRequestSuccess(t: T)

        fun onRequestFail(code: String, msg: String)
    }
}
