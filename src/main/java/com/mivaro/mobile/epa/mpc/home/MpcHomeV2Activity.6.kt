package com.mivaro.mobile.epa.mpc.home

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.citylist.MpcCityListActivity
import com.mivaro.mobile.epa.mpc.close.MpcCloseActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.model.NJMetroQRCodeModel
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy

/**
 * 首页v2版本
 * */
class MpcHomeV2Activity : MpcBaseActivity(), HomeContract.View, View.OnClickListener {

    private lateinit var offlineModel: MpcHomeOfflineModel

    lateinit var openStatus: String

    var userOpenStsModel: UserOpenStsModel? = null
    var cityStatus: CityStatus? = null
    /**
     * Starts as "0" and is passed to the city list unchanged.
     */
    private var cardValid: String? = "0"

    //二维码刷新时间
    private var refreshPeriod: Int = 0

    companion object {

        /**
         * A JvmField in the companion, so every instance shares it and Java reads it as a static
         * field.
         */
        @JvmField
        var currentTab: Int = 0
    }

    private var busRequested = false

    private var countdownTask: Runnable? = null
    lateinit var refreshQRCodeTask: Runnable

    var dialog: Dialog? = null

    private var qrCodeWidth: Int = 0

    private val closeRequestCode = 0

    lateinit var mockCityNo: String

    /**
     * 跳转到城市列表页
     */
    fun openCityList() {
        MpcStatisticUtil.commonClick("JR010505002100090046", "qZIo", "3")
        // Status "1" or "2" is passed to the city list as opened ("1"); any other status,
        // including null, is passed as "0". Throws if userOpenStsModel or the city fields are
        // null.
        val openSts = if ("1" == userOpenStsModel!!.userSts || "2" == userOpenStsModel!!.userSts) "1" else "0"
        MpcCityListActivity.actionStart(this,
                MpcInfo.sourceChannelId,
                cityStatus!!.cityCode!!,
                cityStatus!!.cityName!!,
                1, cardValid, openSts)
    }

    /**
     * 地铁注销页面
     */
    fun openCloseActivity() {
        MpcStatisticUtil.commonClick("JR010505002100090046", "OjUp", "945015")

        // When userOpenStsModel is null, both checks are skipped and the close page opens anyway.
        userOpenStsModel?.apply {
            if ("2" == userSts) {
                ToastUtil.showMessage("当前乘车码已处于注销中或已注销，无法再次注销")
                return
            }
            if ("3" == userSts) {
                ToastUtil.showMessage("当前乘车码已处于注销中或已注销，无法再次注销")
                return
            }
        }

        val intent = Intent(this, MpcCloseActivity::class.java)
        val mBundle = Bundle()
        mBundle.putString("cityNo", cityStatus!!.cityCode)
        intent.putExtras(mBundle)
        // The result comes back under request code 0 (closeRequestCode).
        startActivityForResult(intent, closeRequestCode)
    }

    override fun hideLoading() {}

    override fun showLoading() {}

    override fun showQRDown() {

    }

    override fun showClosed() {

    }

    override fun showAccountRiskTip() {

    }

    override fun showNoPayWithBlack() {

    }

    override fun showNoPay() {

    }

    override fun showPaySucc() {

    }

    override fun showPayFailed() {

    }

    override fun showQRFailed() {

    }

    override fun updateRefresh() {

    }

    override fun showQRRefresh() {

    }

    override fun showNotify() {

    }

    inner class MetroOperator : StatusOperator() {
        override fun getCurrentQRCodeView(): ImageView {
            return findViewById(R.id.metroQRCodeIv)
        }

        override fun showCityNotMatch() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_icon_location)
            findViewById<TextView>(R.id.metroStatusTipTv).text = getString(R.string.mpc_home_status_location, RiskInfoProxy.getCity())
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).text = "继续使用"
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                // Resets busRequested and records the tip for this city and the metro type before
                // reloading the open status.
                busRequested = false
                OfflineCodeUtils.saveCityMatchTip(cityStatus!!.cityCode!!, MpcCardType.METRO.type.toString())
                loadOpenStatus()
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        override fun showCloseIng(hasUnpay: Boolean) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_yw0az, MpcExposureData.code_945017)
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_icon_review)
            if (hasUnpay) {
                findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_reviewing_not_allow)
            } else {
                findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_reviewing)
            }
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_cancel)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                cancelCancellingTrip()
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        override fun showClosed() {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_yw0az, MpcExposureData.code_945018)
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_close_empty_box)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_closed)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_reopen)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                // Offline taps exit before the click is logged, so no open flow starts.
                if (!MpcCommonUtil.isNetConnected()) {
                    ToastUtil.showMessage("未连接网络")
                    return@setOnClickListener
                }
                MpcStatisticUtil.commonClick("JR010505002100090046", "8TxH", "945018")
                startOpenFlow()
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        fun handleQRCodeResponse(model: NJMetroQRCodeModel) {
            // The server status is written back first, so openCityList and openCloseActivity use
            // it afterwards. Throws if userOpenStsModel is null.
            userOpenStsModel!!.userSts = model.userSts

            // TextUtils.isDigitsOnly returns true for an empty string, so the isEmpty check is
            // what keeps "" from being saved.
            if (!TextUtils.isEmpty(model.qrCodeRefreshPeriod) && TextUtils.isDigitsOnly(model.qrCodeRefreshPeriod)) {
                //将二维码刷新周期存入本地
                OfflineCodeUtils.saveRefreshPeriod(cityStatus!!.cityCode!!, model.qrCodeRefreshPeriod)
            }

            if (!TextUtils.isEmpty(model.goodsTypeCd)) {
                setGoodsType(model.goodsTypeCd)
                OfflineCodeUtils.saveGoodsType(cityStatus!!.cityCode!!, model.goodsTypeCd)
            }

            //业务校验
            if ("0" == model.userSts) {
                clearOfflineCode()
                showQRFailed()
                stopAllRefresh()
                showVerifyIdentityDialog()
                return
            }

            if ("2" == model.userSts) {
                clearOfflineCode()
                stopAllRefresh()
                // hasArrearsOrder "1" switches the tip to the text saying cancelling is not
                // allowed.
                showCloseIng("1" == model.hasArrearsOrder)
                showHasUnpayFlag("1" == model.hasArrearsOrder)
                return
            }
            if ("3" == model.userSts) {
                clearOfflineCode()
                showClosed()
                stopAllRefresh()
                return
            }
            if ("4" == model.userSts) {
                clearOfflineCode()
                showClosedByAdmin()
                showHasUnpayFlag("1" == model.hasArrearsOrder)
                stopAllRefresh()
                return
            }
            // If the user is blacklisted, a non-empty arrearsAccountSet shows the unpaid view;
            // otherwise the risk view is shown.
            if ("1" == model.hasInBlack) {
                if (!TextUtils.isEmpty(model.arrearsAccountSet)) {
                    showUnpaid(model.arrearsAccountSet)
                } else {
                    showRisk()
                }
                showHasUnpayFlag("1" == model.hasArrearsOrder)
                stopAllRefresh()
                return
            }

            // Access "0" blocks the code. Arrears decide whether the unpaid view or the failed
            // view is shown.
            if ("0" == model.access) {
                if ("1" == model.hasArrearsOrder) {
                    showHasUnpayFlag(true)
                    showUnpaid(model.arrearsAccountSet)
                    stopAllRefresh()
                } else {
                    showQRFailed()
                    stopAllRefresh()
                }
                return
            }

            if ("1" == model.hasArrearsOrder) {
                showHasUnpayFlag(true)
                showUnpaid(model.arrearsAccountSet)
                stopAllRefresh()
                return
            }
            //视为正常
            showHasUnpayFlag(false)
            // Only digit strings reach parseInt. A digit string beyond Int range, such as
            // "99999999999", still makes it throw.
            if (!TextUtils.isEmpty(model.qrCodeRefreshPeriod) && TextUtils.isDigitsOnly(model.qrCodeRefreshPeriod)) {
                //获取到二维码刷新周期则重新覆盖刷新周期
                setRefreshPeriod(Integer.parseInt(model.qrCodeRefreshPeriod))
                // Refresh restarts only with a new period. Without one, any running refresh keeps
                // its old period.
                stopAllRefresh()
                resetStatusView()
            }
            // Only status "1" draws the code and starts the refresh. Any other status leaves the
            // view as it was after the unpaid flag is cleared.
            if ("1" == model.userSts) {
                showQRCode(model.qrCode)
                showQRLoadSuccess()
                refreshStatusView()
                startRefreshOrder()
            }
        }

        override fun requestQRCode() {
            MpcRequest.requestGenerateNjMetroQrCode(this@MpcHomeV2Activity,
                    cityStatus!!.cityCode!!, MpcCardType.METRO.type.toString(),
                    object : ResponseListener {
                        override fun success(code: String, response: Any) {
                            dismissStatusDialog()
                            // Other response types only dismiss the dialog.
                            if (response is NJMetroQRCodeModel) {
                                updateHead()
                                handleQRCodeResponse(response)
                                // Runs after handling for every model, whatever its status.
                                saveOfflineCode(response)
                            }
                        }

                        override fun failed(code: String, msg: String) {
                            dismissStatusDialog()
                            updateHead()
                            handleQRCodeErrorCode(code, msg)
                        }

                        override fun error(error: Any, msg: String) {
                            super.error(error, msg)
                            // On a network error, a usable offline code is left on screen instead
                            // of the failed state.
                            if (!MpcCommonUtil.isOfflineAvailableInQRCodePage(offlineModel)) {
                                showQRFailed()
                            }
                        }

                        override fun end() {
                            super.end()
                        }
                    })
        }

        fun handleQRCodeErrorCode(code: String?, msg: String?) {
            // Every error first clears the cached offline code and shows the default image.
            clearOfflineCode()
            showDefaultQRCode()
            //处理异常情况
            if ("5002" == code) {
                stopAllRefresh()
                showQRMaintain()
                // For 5002 and 5011, msg carries the arrears flag, where "1" means unpaid orders
                // exist.
                showHasUnpayFlag("1" == msg)
            } else if ("5011" == code) {
                stopAllRefresh()
                showQRMaintain()
                showHasUnpayFlag("1" == msg)
            } else if ("3640" == code) {
                stopAllRefresh()
                showError3640()
            } else if ("3650" == code) {
                stopAllRefresh()
                showRisk()

                showFrozenAccountDialog()

            } else if ("2008" == code) {
                stopAllRefresh()
                showQRFailed()

                // Throws if msg is null for code 2008.
                showAlertDialog(msg!!)

            } else if ("3003" == code) {
                stopAllRefresh()
                showError3003()

            } else if ("3004" == code) {
                stopAllRefresh()
                showError3004()
            } else {
                // Unknown codes are the only branch that does not call stopAllRefresh.
                showQRFailed()
            }
        }
    }
}
