/*
 * Pairs a view that shows close success, failure or a message with a presenter that sends the
 * close request for a city.
 */
package com.mivaro.mobile.epa.mpc.close

import com.mivaro.mobile.epa.mpc.base.MpcContract

interface MpcCloseHomeContract {

    interface IView: MpcContract.IView<IPresenter>{

        fun closeServiceSucceeded()

        fun closeServiceFailed()

        fun showMsg(msg: String)
    }

    interface IPresenter{

        fun sendCloseServiceReq(cityNo: String)
    }
}
