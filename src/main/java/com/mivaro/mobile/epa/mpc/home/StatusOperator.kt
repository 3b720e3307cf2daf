/*
 * Declares the UI actions a home screen must supply to show QR code states and closed, unpaid,
 * risk and network-error states, and to expose the current QR image view.
 */
package com.mivaro.mobile.epa.mpc.home

import android.widget.ImageView

abstract class StatusOperator {
    abstract fun requestQRCode()

    abstract fun showClosed()

    abstract fun showClosedByAdmin()

    abstract fun showNoNetwork()

    abstract fun showUnpaid(account: String?)

    abstract fun showCityNotMatch()

    abstract fun showHasUnpayFlag(show: Boolean)

    abstract fun showRisk()

    abstract fun showCloseIng(hasUnpay: Boolean)

    abstract fun showQRLoadSuccess()

    abstract fun showQRLoading()

    abstract fun showQRFailed()

    abstract fun showQRMaintain()

    abstract fun showQRStatusLayer(flag: Boolean)

    abstract fun showStatusLayer(flag: Boolean)

    abstract fun getCurrentQRCodeView(): ImageView

    abstract fun updateHead()

    /**
     * Returns true and is not open, so subclasses cannot override it.
     */
    fun shouldRefresh(): Boolean = true

}
