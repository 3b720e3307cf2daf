/*
 * Declares the view callbacks and presenter request for querying a promotion advert, linking
 * MpcPromotionAdvertPresenter to its screen.
 */
package com.mivaro.mobile.epa.mpc.advert.promotion

import com.mivaro.mobile.epa.mpc.base.MpcContract

interface MpcPromotionAdvertContract {

    interface IView : MpcContract.IView<IPresenter> {

        /* 查询促销拉新广告*/
        fun queryPromotionAdvertSucceeded(promotionAdvert: MpcPromotionAdvertModel)

        /**
         * Called when the reply's code is not "0000".
         */
        fun queryPromotionAdvertFailed()

        fun showMsg(msg: String)

    }

    interface IPresenter {

        /* 查询促销拉新广告 */
        fun sendQueryPromotionAdvertReq()

    }

}
