package com.mivaro.mobile.epa.mpc.home

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.bill.billlist.MpcBillListActivity
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.open.MpcOpenUtil
import com.mivaro.mobile.epa.mpc.utils.JumpHelper
import com.mivaro.mobile.epa.mpc.utils.MpcBitmapUtil
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.mpc.view.popmenu.MenuItem
import com.mivaro.mobile.epa.mpc.view.popmenu.PopupMenu
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 乘车二码合一主页面
 */
class MpcHomeV2Activity : MpcBaseActivity(), HomeContract.View, View.OnClickListener {

    /**
     * The metro-showing flag is set before the environment check, so it is set even when the
     * activity finishes at once.
     */
    override fun onStart() {
        super.onStart()
        MpcUtil.setMetroShowing(true)
        if (!MpcInfo.checkEnv()) {
            finish()
            return
        }
        loadOpenStatus()
        initLoad()
        // EventBus registration comes last and only after the environment check passes. An early
        // finish() skips it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        MpcUtil.setMetroShowing(false)
        // Leaving the page always marks the city as opened, whatever the open flow reported.
        cityOpened = true
        stopAllRefresh()
        dismissStatusDialog()
        // The handler must be non-null by the time the activity stops. Passing null drops every
        // pending callback and message, which stops scheduled refresh work.
        handler!!.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        // If cityStatus is null, the offline code is neither saved nor cleared. The !! on
        // offlineModel means isOfflineAvailable must return true only for a non-null model.
        cityStatus?.run {
            if (MpcCommonUtil.isOfflineAvailable(offlineModel)) {
                OfflineCodeUtils.save(cityCode!!, "metro", offlineModel!!.toJsonString())
            } else {
                clearOfflineCode()
            }
        }
        hideFloatView()
    }


    fun openLineSearch(v: View) {
        MpcStatisticUtil.commonClick("JR010505002100090046", "OjUp", "945009")
        if (!MpcCommonUtil.isNetConnected()) {
            ToastUtil.showMessage("未连接网络")
            return
        }
        if (!TextUtils.isEmpty(lineQueryUrl)) {
            MpcCommonUtil.openUrl(this, lineQueryUrl)
        }
    }

    fun openPromotion(v: View) {
        MpcStatisticUtil.commonClick("JR010505002100090046", "OjUp", "945010")
        if (!MpcCommonUtil.isNetConnected()) {
            ToastUtil.showMessage("未连接网络")
            return
        }
        if (!TextUtils.isEmpty(promotionUrl)) {
            MpcCommonUtil.openUrl(this, promotionUrl)
        }
    }

    fun openRecord(v: View? = null) {
        MpcStatisticUtil.commonClick("JR010505002100090046", "OjUp", "945011")
        // This throws if cityStatus or its cityCode is null.
        MpcBillListActivity.actionStart(
            this,
            MpcInfo.getSourceChannelId(),
            "",
            cityStatus!!.cityCode!!,
            cityStatus!!.currType
        )
    }

    // 打开未支付列表
    fun openRecordUnpay() {
        // Filter "01" restricts the list to unpaid orders. The result comes back under
        // payRequestCode (0).
        MpcBillListActivity.actionStartForResult(
            this,
            MpcInfo.getSourceChannelId(),
            "01", // 只展示待支付
            payRequestCode,
            cityStatus!!.cityCode!!,
            cityStatus!!.currType
        )
    }

    fun hideFloatView() {
        floatView?.hide()
    }

    fun startOpenFlow() {
        if (!MpcCommonUtil.isNetConnected()) {
            ToastUtil.showMessage("未连接网络")
            currentOperator.showNoNetwork()
        } else {
            MpcOpenUtil.setOpenCityParams(cityStatus!!.cityCode!!, cityStatus!!.cityName!!, MpcCardType.METRO.type.toString())
            // Both callback arguments are ignored. Any callback marks the city as opened.
            MpcOpenUtil.startOpen2(this) { _, _ ->
                cityOpened = true
            }
        }

    }

    /**
     * 展示地铁和公交
     */
    fun showMetroOperator() {
        currentOperator = metroOperator

        findViewById<LinearLayout>(R.id.metroLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.busLayout).visibility = View.VISIBLE

        // currentOperator and both layouts are set before margins are recomputed, so the layout
        // pass sees both sections visible.
        updateBottomViewMargin()
        updateContainerLayout()

        findViewById<LinearLayout>(R.id.metroTitleLayout).isClickable = true
        findViewById<LinearLayout>(R.id.busTitleLayout).isClickable = true
    }

    /**
     * 更新相关区域的布局
     */
    fun updateContainerLayout() {
        val topMargin = getRealBottomTopMargin()
        // The container height is the bottom section plus its top margin. For example,
        // bottomHeight 400 and margin 40 give 440.
        resetContainerHeight(bottomHeight + topMargin)
        resetBottomViewMargin(topMargin)
    }

    /**
     * 应用开通状态
     */
    fun applyOpenStatus() {
        // The layout is applied only once. Values of openStatus other than "1", "2" and "A" change
        // no views and leave currentOperator unassigned.
        if (contentLayoutInitialed) {
            return
        }
        contentLayoutInitialed = true
        when (openStatus) {
            "1" -> {
                // 只展示地铁
                showMetroOnly()
            }
            "2" -> {
                // 只展示公交
                showBusOperator()
            }
            "A" -> {
                // 展示地铁和公交
                showMetroOperator()
            }
        }

    }


    fun openCardDetail2() {
        JumpHelper.openCardDetail(this)
    }

    /**
     * 更新浮层的遮罩状态
     */
    fun updateMaskVisibility() {
        // The float view is masked while either the success dialog or the open mask is showing.
        if (succDialog?.isShowing == true || findViewById<FrameLayout>(R.id.openMaskLayout).visibility == View.VISIBLE) {
            floatView?.updateMasked(true)
        } else {
            floatView?.updateMasked(false)
        }
    }

    fun showCityNotMatch() {
        currentOperator.showCityNotMatch()
    }

    override fun showCloseIng(hasUnpay: Boolean) {
        currentOperator.showCloseIng(hasUnpay)
    }

    override fun showQRLoading() {
        currentOperator.showQRLoading()
    }

    override fun showQRRefreshSuccess() {
        currentOperator.showQRLoadSuccess()
    }

    override fun showNoNetWork() {
        currentOperator.showNoNetwork()
    }

    /**
     * 只展示地铁
     */
    fun showMetroOnly() {
        currentOperator = metroOperator
        findViewById<LinearLayout>(R.id.metroLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.busLayout).visibility = View.GONE
    }


    /**
     * 样式化状态切换的主按钮
     */
    fun styleStatusButton(button: Button, isPrimaryStyle: Boolean) {
        if (isPrimaryStyle) {
            button.setTextColor(resources.getColor(R.color.color_FFFFFF))
            button.setBackgroundResource(R.drawable.mpc_btn_common_blue)
        } else {
            button.setTextColor(resources.getColor(R.color.color_666666))
            button.setBackgroundResource(R.drawable.mpc_btn_common_white)
        }
    }


    /**
     * 根据开通状态刷新二维码及状态视图
     */
    fun loadOpenStatus() {
        // This does nothing until userOpenStsModel is set. The QR code is refreshed before the
        // status view.
        if (userOpenStsModel == null) {
            return
        }
        refreshQRCode()
        refreshStatusView()
    }

    companion object {
        private var activeCount: Int = 0
    }

    fun openCurrentDetail() {
        // The metro operator uses openCardDetail. Every other operator goes through JumpHelper.
        if (currentOperator == metroOperator) {
            openCardDetail()
        } else {
            openCardDetail2()
        }
    }


    /**
     * 显示通用二维码
     */
    fun showDefaultQRCode() {
        showQRCode("ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890")
    }

    fun showQRCode(code: String?) {
        // A null or empty code leaves the current image unchanged.
        if (TextUtils.isEmpty(code)) {
            return
        }
        val preBitmap = qrCodeBitmap
        if ("ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890".equals(code)) {
            // The fixed default code is rendered once and cached in barcodeBitmap. It is never
            // recycled, so repeated calls reuse it.
            if (barcodeBitmap == null) {
                barcodeBitmap = MpcBitmapUtil.createQRCodeBitmap(code, qrCodeWidth, qrCodeWidth)
            }
            if (barcodeBitmap != null) {
                currentOperator.currentQRCodeView.setImageBitmap(barcodeBitmap)
            }
            return
        }

        // If generation returns null, the previous bitmap stays displayed and is not recycled.
        qrCodeBitmap = MpcBitmapUtil.createQRCodeBitmap(code, qrCodeWidth, qrCodeWidth)
        if (qrCodeBitmap != null) {
            currentOperator.currentQRCodeView.setImageBitmap(qrCodeBitmap)
            // The old bitmap is recycled only after the view holds the new one, so the view never
            // draws a recycled bitmap.
            if (preBitmap != null && !preBitmap.isRecycled) { // 释放之前的二维码
                preBitmap.recycle()
            }
        }
    }

    /**
     * 加载离线二维码
     */
    fun loadOfflineCode() {
        userOpenStsModel?.run {
            // Offline data is read only when userSts is "1". cityStatus and its cityCode must be
            // set, and a null last-order value throws.
            if ("1" == userSts) {
                lastOrderIdAndStatus =
                    OfflineCodeUtils.getLastOrderIdAndStatus(cityStatus!!.cityCode!!, "metro")!!
                offlineModel = OfflineCodeUtils.getOfflineCode(cityStatus!!.cityCode!!, "metro")
            }
        }
    }

    /**
     * 展示公交
     */
    fun showBusOperator() {
        currentOperator = busOperator
        findViewById<LinearLayout>(R.id.metroLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.busLayout).visibility = View.VISIBLE
    }

    var contentLayoutInitialed = false
    private var offlineModel: MpcHomeOfflineModel? = null
    lateinit var selectedCity: String
    lateinit var openStatus: String
    var currentCodeType: Int = 0

    private var qrCodeBitmap: Bitmap? = null
    private var barcodeBitmap: Bitmap? = null

    var cityStatus: CityStatus? = null

    var userOpenStsModel: UserOpenStsModel? = null


    lateinit var currentOperator: StatusOperator

    val payRequestCode = 0
    private var popupMenu: PopupMenu? = null

    lateinit var metroOperator: MetroOperator
    lateinit var busOperator: BusOperator

    private var lineQueryUrl: String? = null
    private var promotionUrl: String? = null

    internal lateinit var topView: LinearLayout
    internal lateinit var bottomView: LinearLayout
    private var floatView: MpcHomeFloatView? = null

    lateinit var homePresenter: HomePresenter

    var succDialog: Dialog? = null


    internal var containerHeight: Int = 0
    // 二维码宽度
    internal var qrCodeWidth: Int = 0
    // 原始的bottomView距离topView的高度
    internal var originBottomMarginTop: Int = 0
    // bottomView的真实高度
    internal var bottomHeight: Int = 0
    lateinit var mockCityNo: String
    lateinit var mockCityName: String


    internal var contentViewHeight: Int = 0
    internal var contentViewTop: Int = 0
    internal var notifyViewHeight = 0


    var TAG: String = "MpcHomeV2Activity"

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    var goodsType: String = ""
    var lastOrderIdAndStatus: String = ""


    private var cityOpened = false

    internal var minDividerHeight = 0

    private var menuItems: ArrayList<MenuItem>? = null

    /**
     * 以下为定时刷新相关变量
     */
    var handler: Handler? = null
    var refreshQRCodeContinue = false
    var refreshOrderContinue = false
    var refreshPeriod: Int = 0
    lateinit var refreshQRCodeTask: Runnable
    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(this, "乘车码主页", "JR010505002100090046")

        // The receiver is registered on every resume, and only for local broadcasts with this
        // action.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("android.intent.action.METRO_SILENCE"))
    }

}
