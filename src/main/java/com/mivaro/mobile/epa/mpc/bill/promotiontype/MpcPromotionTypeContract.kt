/*
 * Defines the contract between the promotion pay-type query presenter and its view: the presenter
 * starts the request, and the view receives success with a parsed model, failure, a message or a
 * network error.
 */
package com.mivaro.mobile.epa.mpc.bill.promotiontype

import com.mivaro.mobile.epa.mpc.base.MpcContract

/**
 * 查询促销付款方式协议
 */
interface MpcPromotionTypeContract {

    interface IPresenter {
        fun sendQueryPromotionTypeReq()
    }

    interface IView : MpcContract.IView<IPresenter> {

        fun queryPromotionTypeFailed()

        fun queryPromotionTypeSucceeded(promotionType: MpcPromotionTypeModel)

        fun showMsg(msg: String)

        fun onNetworkError()
    }
}
