package com.mivaro.mobile.epa.mpc.home

import android.app.Activity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.core.widget.TextViewCompat
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import kotlinx.android.synthetic.main.mpc_activity_home_v2.*

/**
 * 搭乘码首页
 */
class MpcHomeV2Activity : MpcBaseActivity(), HomeContract.View, View.OnClickListener {

    private var busRequested = false

    companion object {
        private var currentActivity: Activity? = null

        private var activeCount = 0

        val RESULT_CODE_CLOSE: Int
            get() = activeCount

        /**
         * True unless ActivityLifeCycleUtil reports currentActivity as destroyed.
         */
        val isRunning: Boolean
            get() = !ActivityLifeCycleUtil.isActivityDestory(currentActivity)
    }

    // Maps each bus status callback onto the shared status views. Several callbacks are left as
    // no-ops.
    inner class BusOperator : StatusOperator() {

        override fun updateHead() {
        }

        override fun requestQRCode() {
        }

        override fun showCloseIng(hasUnpay: Boolean) {
            showStatusLayer(true)
            busStatusIv.setImageResource(R.drawable.mpc_home_icon_review)
            busStatusTipTv.setText(R.string.mpc_home_status_reviewing)
            TextViewCompat.setTextAppearance(busStatusPrimaryBtn, R.style.mpcBtnCommonBlue)
            busStatusPrimaryBtn.setText(R.string.mpc_home_status_cancel)
            busStatusSecondTv.visibility = View.GONE
        }

        override fun showClosedByAdmin() {
        }

        override fun showClosed() {
            showStatusLayer(true)
            busStatusIv.setImageResource(R.drawable.mpc_close_empty_box)
            busStatusTipTv.setText(R.string.mpc_home_status_closed)
            TextViewCompat.setTextAppearance(busStatusPrimaryBtn, R.style.mpcBtnCommonBlue)
            busStatusPrimaryBtn.setText(R.string.mpc_home_status_reopen)
            busStatusSecondTv.visibility = View.GONE
        }

        override fun showUnpaid(account: String?) {
            showStatusLayer(true)
            busStatusIv.setImageResource(R.drawable.mpc_home_icon_topay)
            busStatusTipTv.setText(R.string.mpc_home_status_unpaid_bill)
            TextViewCompat.setTextAppearance(busStatusPrimaryBtn, R.style.mpcBtnCommonBlue)
            busStatusPrimaryBtn.setText(R.string.mpc_home_status_to_pay)
            busStatusSecondTv.visibility = View.GONE
        }

        override fun showRisk() {
            showStatusLayer(true)
            busStatusIv.setImageResource(R.drawable.mpc_home_icon_risk)
            busStatusTipTv.setText(R.string.mpc_home_status_risk)
            TextViewCompat.setTextAppearance(busStatusPrimaryBtn, R.style.mpcBtnCommonBlue)
            busStatusPrimaryBtn.setText(R.string.mpc_home_status_back)
            busStatusSecondTv.visibility = View.GONE
        }

        override fun showHasUnpayFlag(show: Boolean) {
        }

        override fun showNoNetwork() {
            showStatusLayer(true)
            busStatusIv.setImageResource(R.drawable.mpc_home_icon_no_connection)
            busStatusTipTv.setText(R.string.mpc_home_status_no_connection)
            // This is the only state that uses the white button style and shows the secondary
            // text.
            TextViewCompat.setTextAppearance(busStatusPrimaryBtn, R.style.mpcBtnCommonWhite)
            busStatusPrimaryBtn.setText(R.string.mpc_request_bill_network_error_button)
            busStatusSecondTv.visibility = View.VISIBLE
        }

        fun handleQRCodeResponse() {

        }

        override fun showQRLoadSuccess() {
            // Both overlays are hidden so the loaded QR code is visible.
            showQRStatusLayer(false)
            showStatusLayer(false)
            busRefreshOpIv.setImageResource(R.drawable.mpc_home_qrcode_refreshed_icon)
            busRefreshOpTv.text = getString(R.string.mpc_home_qrcode_refreshed)
            busRefreshOpTv.setTextColor(resources.getColor(R.color.color_666666))
            busRefreshOpTv.setClickable(false)
            busRefreshOpIv.setClickable(false)
            // Refresh stays disabled for 2000 ms after a successful load, so repeated taps cannot
            // fire back-to-back requests. The delayed block then restores the idle icon, text,
            // blue color and clickability. getHandler() must be non-null here or this throws.
            getHandler()!!.postDelayed({
                busRefreshOpIv.setImageResource(R.drawable.mpc_home_qrcode_refresh_icon)
                busRefreshOpTv.text = getString(R.string.mpc_home_qrcode_refresh)
                busRefreshOpTv.setTextColor(resources.getColor(R.color.color_1F86ED))
                busRefreshOpTv.setClickable(true)
                busRefreshOpIv.setClickable(true)
            }, 2000
            )
        }

        override fun showQRStatusLayer(flag: Boolean) {
            // Stops the spin started by showQRLoading, so a failed or maintenance icon placed on
            // the same view does not keep rotating.
            busQRStatusIv.clearAnimation()
            busQRCodeMaskIv.visibility = if (flag) View.VISIBLE else View.GONE
            busQRStatusLayout.visibility = if (flag) View.VISIBLE else View.GONE
            // The QR status layer and the account status layer are kept mutually exclusive.
            // Showing one hides the other, while hiding one leaves the other as it was.
            if (flag) {
                busStatusLayout.visibility = View.GONE
            }
        }

        override fun showStatusLayer(flag: Boolean) {
            busStatusLayout.visibility = if (flag) View.VISIBLE else View.GONE
            // Showing the account status layer hides the QR status layer, but not the QR mask,
            // which only showQRStatusLayer toggles.
            if (flag) {
                busQRStatusLayout.visibility = View.GONE
            }
        }

        override fun showQRLoading() {
            showQRStatusLayer(true)
            busQRStatusIv.setImageResource(R.drawable.mpc_home_icom_loading)
            busQRStatusTv.setText(R.string.mpc_home_qrcode_loading)
            val loadingAnim =
                AnimationUtils.loadAnimation(this@MpcHomeV2Activity, R.anim.mpc_rotate_anim)
            loadingAnim.interpolator = LinearInterpolator()//不停顿
            busQRStatusIv.startAnimation(loadingAnim)
            busRefreshOpIv.setImageResource(R.drawable.mpc_home_qrcode_refreshing_icon)
            busRefreshOpTv.text = getString(R.string.mpc_home_qrcode_refreshing)
            busRefreshOpTv.setTextColor(resources.getColor(R.color.color_1F86ED))
            // Refresh controls stay unclickable from here until showQRLoadSuccess re-enables them
            // after its delay.
            busRefreshOpIv.setClickable(false)
            busRefreshOpTv.setClickable(false)
        }

        override fun showQRFailed() {
            showQRStatusLayer(true)
            busQRStatusIv.setImageResource(R.drawable.mpc_home_icon_fail)
            busQRStatusTv.setText(R.string.mpc_home_qrcode_fail)
        }

        override fun showQRMaintain() {
            showQRStatusLayer(true)
            busQRStatusIv.setImageResource(R.drawable.mpc_home_icon_maintain)
            busQRStatusTv.setText(R.string.mpc_home_qrcode_maintain)
        }
    }
}
