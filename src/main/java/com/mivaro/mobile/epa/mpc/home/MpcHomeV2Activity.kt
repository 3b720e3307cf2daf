package com.mivaro.mobile.epa.mpc.home

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.advert.sendAdvertRequest
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.card.MpcCardDetailActivity
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.MpcBitmapUtil
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.NotificationUtils
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.mpc.view.MpcNotificationView
import com.mivaro.mobile.epa.mpc.view.popmenu.MenuItem
import com.mivaro.mobile.epa.mpc.view.popmenu.PopupMenu
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

class MpcHomeV2Activity: MpcBaseActivity(), HomeContract.View, View.OnClickListener {

    companion object {
        @JvmStatic
        private var instance: Activity? = null
        @JvmStatic
        val RESULT_CODE_CLOSE = 2001

        @JvmStatic
        val isRunning: Boolean
            get() = !ActivityLifeCycleUtil.isActivityDestory(instance)
    }

    override var tag = "MpcHomeV2Activity"

    private val requestCode = 1005
    private val closeRequestCode = 1006
    private val payRequestCode = 1007

    private var shouldShowLocationRemind = true
    private var cardValid = "1"
    private var lineQueryUrl = ""
    private var promotionUrl = ""

    private var currentCodeType = 1

    var selectedCity = "南京"
    var cardStatus = "1"
    private var refreshPeriod = 30
    var goodsType = ""
    var lastOrderIdAndStatus: String = ""

    // Handles silent metro pushes: opens the bill detail for recent transactions and reports the push
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The receiver can still fire after the activity is destroyed, so it must not open
            // screens then.
            if (ActivityLifeCycleUtil.isActivityDestory(this@MpcHomeV2Activity)) {
                return
            }
            val content = intent?.getStringExtra("content")
            if (content != null) {
                try {
                    val json = JSONObject(content)
                    // A missing timestamp or a string not in "yyyy-MM-dd HH:mm:ss" form throws and
                    // is swallowed below, so neither the detail nor the statistics event happens;
                    // a missing orderID becomes an empty string instead.
                    val timeStr = json.getString("transactionTimeStamp")
                    val id = json.optString("orderID")
                    val simpleFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                    val time = simpleFormat.parse(timeStr).time
                    // Server time is used rather than the device clock, so a wrong phone clock
                    // does not hide recent transactions.
                    val currentTime = SyncServerTimeUtil.getSyncServerTime().time
                    // 五分钟内的交易才打开详情
                    if (Math.abs(currentTime - time) < 300000) {
                        openBillDetail(id)
                    }
                    val map = HashMap<String, String>()
                    map["emodule"] = "地铁静默推送"
                    map["data"] = json.toString()
                    map["currentTime"] = simpleFormat.format(currentTime)
                    MpcStatisticUtil.setData(map)
                } catch (e: Exception) {
                }
            }
        }
    }

    var cityStatus: CityStatus? = null

    lateinit var metroOperator: MetroOperator
    lateinit var busOperator: BusOperator

    private var popupMenu: PopupMenu? = null
    lateinit var bottomView: LinearLayout
    private var mFloatView: MpcHomeFloatView? = null
    private var offLineData: MpcHomeOfflineModel? = null

    private var shouldLoadQRRequest = true
    private var qrCodeBitmap: Bitmap? = null
    private var barcodeBitmap: Bitmap? = null

    lateinit var currentOperator: StatusOperator
    var userOpenStsModel: UserOpenStsModel? = null

    private var minDividerHeight = 0
    private var bottomHeight = 0
    private var contentViewHeight = 0
    private var contentViewTop = 0
    private var notifyViewHeight = 0
    private var qrCodeWidth = 0
    private var originBottomMarginTop = 0
    private var containerHeight = 0
    lateinit var topView: LinearLayout
    private var menuItems = ArrayList<MenuItem>()
    var dialog: Dialog? = null
    private var alertDialog: CustomAlertDialog? = null
    private var contentLayoutInitialed = false
    private var hasLoadedStatus = false
    private var dataLoaded = true
    private var needLoadOnlineFirst = true

    var mockCityNo: String = MpcInfo.mockCityNo
    var mockCityName: String = MpcInfo.mockCityName

    lateinit var homePresenter: HomePresenter

    var handler: Handler? = Handler()


    private val refreshIntervalMillis: Long = 500
    var refreshQRCodeTask: Runnable = object : Runnable {
        override fun run() {
            // Each run reschedules itself through startRefreshQRCode, so the loop only ends when
            // this flag is cleared.
            if (refreshQRCodeContinue) {
                refreshQRCode()
                startRefreshQRCode()
            }
        }
    }

    private var countdownTask: Runnable? = object : Runnable {
        override fun run() {

            if (refreshOrderContinue) {
                refreshOrderStatus()
                startRefreshOrder()
            }
        }
    }

    /**
     * @return 主体区域高度
     */
    private val contentLayoutHeight: Int
        get() {
            val notifyViewVisibility = findViewById<MpcNotificationView>(com.mivaro.mobile.epa.mpc.R.id.notificationView).visibility
            val layoutHeight = if (notifyViewVisibility == View.VISIBLE) notifyViewHeight else 0
            // Height left below the content top, minus the notification bar only when it is
            // visible; for example 1000 - 200 - 80 = 720.
            return containerHeight - contentViewTop - layoutHeight
        }


    private val currentCity: String
        get() = RiskInfoProxy.getCity()

    private val currentCityCode: String
        get() = RiskInfoProxy.getCityCode()

    var refreshOrderContinue = true

    var refreshQRCodeContinue = true


    private val realBottomTopMargin: Int
        get() = originBottomMarginTop



    fun cancelCancellingTrip() {
        MpcStatisticUtil.commonClick(
                "JR010505002100090046", "8TxH", "945016")
        // Throws if cityStatus or its cityCode is null.
        MpcRequest.requestCancelCancellingUserTripCode(this, cityStatus!!.cityCode!!, "1",
                object : ResponseListener {
                    override fun error(error: Any, msg: String) {
                        ToastUtil.showMessage(msg)
                    }

                    override fun failed(code: String, msg: String) {
                        // Code "3003" means the user's service is closed; the local status is set
                        // to "3" and the closed view is shown.
                        if ("3003" == code) {
                            userOpenStsModel?.userSts="3"
                            currentOperator.showClosed()
                        }
                        ToastUtil.showMessage(msg)
                    }

                    override fun success(code: String, response: Any) {
                        userOpenStsModel?.userSts="1"
                        // Blocks QR requests until the confirm button below turns them back on and
                        // refreshes.
                        shouldLoadQRRequest = false
                        CustomAlertDialog.showTitleLeftBtn(fragmentManager, "您已撤销申请，点击确定可继续使用乘车码服务", null,
                                "确定", object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                shouldLoadQRRequest = true
                                refreshQRCode()
                            }
                        }, false)
                    }

                    override fun end() {
                        super.end()

                    }
                })
    }

    internal fun onHelpClick() {
        openHelpCenter()
    }

    fun openHelpCenter() {
        MpcStatisticUtil.commonClick("JR010505002100090046", "OjUp", "945013")
        MpcCommonUtil.openUrl(this, MpcNetworkConfig.instance.getHelpCenterUrl())
    }

    fun resetBottomViewMargin(topMargin: Int) {
        Log.e(tag, "resetBottomView:$topMargin")
        val layoutParams = bottomView.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = topMargin
        bottomView.layoutParams = layoutParams
    }

    fun resetContainerHeight(height: Int) {
        Log.e(tag, "resetContainerHeight:$height")
        val layoutParams = findViewById<FrameLayout>(com.mivaro.mobile.epa.mpc.R.id.contentLayout).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = height
        findViewById<FrameLayout>(com.mivaro.mobile.epa.mpc.R.id.contentLayout).layoutParams = layoutParams
    }

    fun updateBottomViewMargin() {
        val totalHeight = contentViewHeight + minDividerHeight + bottomHeight
        Log.e(tag, "totalHeight:$totalHeight")
        val contentLayoutHeight = contentLayoutHeight

        // With content 400, divider 20 and bottom 100 the total is 520; if the content area is 700
        // the bottom view goes to 600, flush with the bottom edge, otherwise it goes to 420, right
        // under the content.
        if (totalHeight < contentLayoutHeight) {
            originBottomMarginTop = contentLayoutHeight - bottomHeight
        } else {
            originBottomMarginTop = contentViewHeight + minDividerHeight
        }

    }

    internal fun openCardDetail() {
        val cardInfo = OfflineCodeUtils.getCardInfo(cityStatus!!.cityCode!!, MpcCardType.METRO.type.toString())
        if (cardInfo != null) {
            val cardName = cardInfo.first
            val cardUrl = cardInfo.second
            val payType = MpcCardType.METRO.type.toString()
            val cardTitle = findViewById<TextView>(com.mivaro.mobile.epa.mpc.R.id.metroTitleTv).text.toString()
            MpcCardDetailActivity.start(this, cardName, cardUrl, payType, cardTitle, cityStatus!!.cityCode!!, cityStatus!!.currType)
        }

    }

    fun postDelayedOnTitle(action: Runnable, delayMillis: Long) {
        findViewById<RelativeLayout>(com.mivaro.mobile.epa.mpc.R.id.titleLayout).postDelayed(action, delayMillis)
    }

    fun loadCityStatus() {
        val status = intent.getSerializableExtra("CityStatus")
        // The intent extra replaces the current city status only when present; otherwise the
        // existing value is kept.
        if (status != null) {
            cityStatus = status as CityStatus
        }
        if (cityStatus != null) {
            currentOperator.updateHead()
            val period = OfflineCodeUtils.getRefreshPeriod(cityStatus!!.cityCode!!)
            if (!TextUtils.isEmpty(period)) {
                // A non-numeric period throws NumberFormatException here; an empty one keeps the
                // default of 30.
                refreshPeriod = period.toInt()
            }
        }
    }



    fun checkNotificationSetting() {
        if (!hasLoadedStatus) {
            hasLoadedStatus = intent.getBooleanExtra("showSuccess", false)
        }
        if (dataLoaded) {
            dataLoaded = MpcSPUtil.getNotificationFlag(true)
        }
        // The open-success dialog takes precedence; the notification prompt is only considered
        // when there is no success to show.
        if (hasLoadedStatus) {
            findViewById<View>(com.mivaro.mobile.epa.mpc.R.id.redDot).visibility = View.VISIBLE
            hasLoadedStatus = false
            showOpenSuccessDialog()
        } else if (dataLoaded && !NotificationUtils.isNotificationEnable(this@MpcHomeV2Activity)) {
            // Once prompted, the false flag is kept in memory and in preferences, so the
            // notification dialog is not shown again on later launches.
            dataLoaded = false
            MpcSPUtil.setNotificationFlag(false)
            showNotificationDialog()
        }
    }

    fun handleOrderIntent() {
        val orderId = intent?.extras?.getString("orderId")
        // "0" or an empty id means no order to open, and "1" means open the record list instead of
        // a single bill.
        if (TextUtils.isEmpty(orderId) || "0" == orderId) {
            return
        }
        if ("1" == orderId) {
            //返回进入记录
            openRecord(null)
            return
        }
        openBillDetail(orderId!!)
    }

    fun loadUserStatus() {
        val status = intent.getSerializableExtra("userStatus")

        if (status != null) {
            userOpenStsModel = status as UserOpenStsModel
        }

        if (userOpenStsModel != null) {
            updateUserStatus()
        } else {
            MpcCommonUtil.isNetConnected()
        }
    }

    /**
     * 刷新二维码
     */
    @Synchronized
    fun refreshQRCode() {
        if (isCityMismatch()) {
            //切换城市
            stopAllRefresh()
            showCityNotMatch()
            return
        }
        // 离线状态下可用
        if (MpcCommonUtil.isOfflineAvailable(offLineData)) {
            // Each displayed offline code uses up one offline count, and the new count is saved
            // right after, so a restart does not reuse an already shown code.
            offLineData!!.offlineNum = offLineData!!.offlineNum - 1
            val bitmap = MpcBitmapUtil.createOfflineCode(offLineData!!)
            showQRCode(bitmap)
            OfflineCodeUtils.save(cityStatus!!.cityCode!!, "metro", offLineData!!.toJsonString())
            showQRRefreshSuccess()
            // Only the first offline refresh also asks the server for an online code; the flag is
            // cleared here and in the offline-unusable branch, so later refreshes stay offline.
            if (needLoadOnlineFirst && shouldLoadQRRequest) {
                needLoadOnlineFirst = false
                requestQrCode()
            }
            refreshStatusView()
            //开启定时刷新状态
            startRefreshOrder()
        } else {
            //离线码不可用
            offLineData = null
            needLoadOnlineFirst = false
            if (!MpcCommonUtil.isNetConnected()) {
                // 无网络，显示无网络页
                showNoNetWork()
                refreshStatusView()
            } else if (shouldLoadQRRequest) {
                // 没有离线码，展示二维码页面
                showDefaultQRCode()
                showQRLoading()
                requestQrCode()
            }
        }
    }

    fun initLoad() {
        loadNotices()
        loadAdvertIcons()
    }

    fun loadAdvertIcons() {
        loadBottomIcons()
        // The advert position key depends on the app channel; any other channel uses the plain
        // key.
        sendAdvertRequest(when (MpcInfo.channel) {
            MpcUtil.MpcChannelType.MpcChannelRH -> "nj-metro-icon-yg"
            MpcUtil.MpcChannelType.MpcChannelRHXD -> "nj-metro-icon-xd"
            else -> "nj-metro-icon"
        }) { advertModel ->
            if (advertModel != null) {
                applyBottomIcons(advertModel.bottomIconList)
            }
        }
    }
}
