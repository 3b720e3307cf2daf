/*
 * Pairs the bill-info view and presenter: the presenter sends a bill query, and the view learns
 * the outcome through success, failure, message or network-error callbacks.
 */
package com.mivaro.mobile.epa.mpc.bill

import com.mivaro.mobile.epa.mpc.base.MpcContract
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoReqModel

interface MpcBillInfoContract {

    interface IView : MpcContract.IView<IPresenter>{
        fun queryBillInfoSucceeded(billInfo: MpcBillInfoModel)
        fun queryBillInfoFailed()
        fun showMsg(msg: String)
        fun onNetworkError()
    }

    interface IPresenter {
        fun sendQueryBillInfoReq(billInfoReq: MpcBillInfoReqModel)
    }
}
