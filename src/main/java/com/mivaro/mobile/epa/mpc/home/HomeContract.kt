package com.mivaro.mobile.epa.mpc.home

/**
 * Contract of the ride-code home: the states the screen can show, and what its presenter does.
 */
interface HomeContract {

    interface View {
        fun showLoading()

        fun hideLoading()

        fun showQRLoading()

        fun showQRRefresh()

        fun showQRRefreshSuccess()

        fun showQRDown()

        fun showQRFailed()

        fun showNoNetWork()

        fun showClosed()

        fun showCloseIng(hasUnpay: Boolean)

        fun showAccountRiskTip()

        fun showNoPay()

        fun showNoPayWithBlack()

        fun showPaySucc()

        fun showPayFailed()

        fun showNotify()

        fun updateRefresh()
    }

    interface Presenter {
        fun requestStatus()

        fun saveOffLineData()
    }
}
