package com.mivaro.mobile.epa.mpc.home

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.open.MpcOpenUtil
import com.mivaro.mobile.epa.mpc.utils.JumpHelper
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

class MpcHomeV2Activity : MpcBaseActivity(), HomeContract.View, View.OnClickListener {

    private var cityOpened = false

    private val refreshPeriod = 0
    private var requestCode = 1000
    private var contentLayoutInitialed = false
    private val refreshIntervalMillis: Long = 1000

    // Status panel of the metro card: the states shown for closed, error, offline and
    // QR-code conditions, and the buttons and refresh behaviour attached to each.
    inner class MetroOperator : StatusOperator() {

        /**
         * Every state handler writes to the same shared metro views. Each one must therefore reset
         * the image, tip, primary button text, click listener and second-text visibility, or
         * values left by the previous state would remain.
         */
        override fun showHasUnpayFlag(show: Boolean) {
            findViewById<TextView>(R.id.metroNoPayTv).visibility = if (show) View.VISIBLE else View.GONE
        }

        override fun showNoNetwork() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_icon_no_connection)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_no_connection)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), false)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText("去设置")
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { JumpHelper.openNetworkSetting(this@MpcHomeV2Activity) }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.VISIBLE
            // The retry asks for a new QR code only when a network is present. Otherwise a toast
            // is shown and the no-network panel remains.
            findViewById<TextView>(R.id.metroStatusSecondTv).setOnClickListener {
                if (MpcCommonUtil.isNetConnected()) {
                    requestQrCode()
                } else {
                    ToastUtil.showMessage("未连接网络")
                }
            }

        }

        override fun showClosedByAdmin() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_close_empty_box)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_closed_by_admin)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_reopen)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                // With no network the open flow is not started. A toast is shown and the panel
                // stays as it is.
                if (!MpcCommonUtil.isNetConnected()) {
                    ToastUtil.showMessage("未连接网络")
                    return@setOnClickListener
                }
                // cityStatus and its cityCode and cityName must be set before this button is
                // tapped, because the !! casts throw if any of them is null.
                MpcOpenUtil.setOpenCityParams(
                    cityStatus!!.cityCode!!,
                    cityStatus!!.cityName!!,
                    MpcCardType.METRO.type.toString()
                )
                MpcOpenUtil.startOpen2(this@MpcHomeV2Activity) { success, msg ->
                    if (success) {
                        // cityOpened changes only on success; a failed open leaves it unchanged
                        // and msg is not used.
                        cityOpened = true
                    }
                }
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * 3003 and 3004 differ only in their tip text. Both send the user into the open flow.
         */
        fun showError3003() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_ic_need_verify)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_error_3003)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_to_verify)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { startOpenFlow() }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        fun showError3004() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_ic_need_verify)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_error_3004)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_to_verify)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { startOpenFlow() }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        fun showError3650() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_ic_need_verify)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_error_3650)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_ok)
            // For 3650 the only action offered is closing this screen.
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { finish() }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        fun showError3640() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_ic_need_verify)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_error_3640)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_to_verify)
            // Unlike 3003 and 3004, this state goes to risk verification instead of the open flow.
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { startRiskVerify() }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        override fun showQRLoadSuccess() {
            // Both overlays are hidden so the refreshed code is visible before the refresh
            // controls change.
            showQRStatusLayer(false)
            showStatusLayer(false)
            findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refreshed_icon)
            findViewById<TextView>(R.id.metroRefreshOpTv).setText(getString(R.string.mpc_home_qrcode_refreshed))
            findViewById<TextView>(R.id.metroRefreshOpTv).setTextColor(resources.getColor(R.color.color_666666))
            // The text and the icon must both be disabled, because either one would otherwise
            // start another refresh.
            findViewById<TextView>(R.id.metroRefreshOpTv).setClickable(false)
            findViewById<ImageView>(R.id.metroRefreshOpIv).setClickable(false)
            // Two seconds after a successful load, the refresh icon, text and color are restored
            // and both controls become tappable again, so repeated taps cannot start overlapping
            // refreshes during that window.
            postDelayedOnTitle(Runnable {
                findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refresh_icon)
                findViewById<TextView>(R.id.metroRefreshOpTv).setText(getString(R.string.mpc_home_qrcode_refresh_period))
                findViewById<TextView>(R.id.metroRefreshOpTv).setTextColor(resources.getColor(R.color.color_1F86ED))
                findViewById<TextView>(R.id.metroRefreshOpTv).setClickable(true)
                findViewById<ImageView>(R.id.metroRefreshOpIv).setClickable(true)
            }, 2000)
        }

        override fun showQRFailed() {
            // The general status layer is left as it is, and only the QR status layer shows the
            // failure.
            showQRStatusLayer(true)
            findViewById<ImageView>(R.id.metroQRStatusIv).setImageResource(R.drawable.mpc_home_icon_fail)
            findViewById<TextView>(R.id.metroQRStatusTv).setText(getString(R.string.mpc_home_qrcode_fail))
            // This reuses the refreshed icon with failure text. The controls are disabled here and
            // re-enabled after the same two-second delay as on success.
            findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refreshed_icon)
            findViewById<TextView>(R.id.metroRefreshOpTv).setText(getString(R.string.mpc_home_qrcode_refreshed_fail))
            findViewById<TextView>(R.id.metroRefreshOpTv).setTextColor(resources.getColor(R.color.color_666666))
            findViewById<TextView>(R.id.metroRefreshOpTv).setClickable(false)
            findViewById<ImageView>(R.id.metroRefreshOpIv).setClickable(false)
            // This runs two seconds after the failure. It records the exposure event when the
            // refresh controls become tappable again, not when the failure is first shown.
            postDelayedOnTitle(Runnable {
                MpcStatisticUtil.exposureEvent(
                    MpcExposureData.code_kF7,
                    MpcExposureData.code_OjUp,
                    MpcExposureData.code_945008
                )
                findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refresh_icon)
                findViewById<TextView>(R.id.metroRefreshOpTv).setText(getString(R.string.mpc_home_qrcode_refresh_period))
                findViewById<TextView>(R.id.metroRefreshOpTv).setTextColor(resources.getColor(R.color.color_1F86ED))
                findViewById<TextView>(R.id.metroRefreshOpTv).setClickable(true)
                findViewById<ImageView>(R.id.metroRefreshOpIv).setClickable(true)
            }, 2000)
        }

    }
}
