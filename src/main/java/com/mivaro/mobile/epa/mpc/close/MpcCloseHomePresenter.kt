/*
 * Presenter for the close screen, built on NetDataHelper. The constructor registers it with the
 * view through setPresenter. onErrorResponse turns a Volley error into text for the view's showMsg
 * and then dismisses the shared progress dialog.
 */
package com.mivaro.mobile.epa.mpc.close

import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog

class MpcCloseHomePresenter(closeHomeContractIView: MpcCloseHomeContract.IView) : NetDataHelper(),MpcCloseHomeContract.IPresenter{

    private val view: MpcCloseHomeContract.IView = closeHomeContractIView

    private val requestPath: String = "metroService/cancelMetroCode.do?"

    init {
        this.view.setPresenter(this)
    }

    override fun sendCloseServiceReq(cityNo: String) {
    }

    override fun onErrorResponse(error: VolleyError?) {
        val message = VolleyErrorHelper.getMessage(error)
        view.showMsg(message!!)
        ProgressViewDialog.getInstance().dismissProgressDialog()
    }
}
