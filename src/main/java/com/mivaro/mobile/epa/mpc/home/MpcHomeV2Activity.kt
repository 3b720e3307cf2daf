/*
 * Runs the ride-code home screen: it draws a metro QR code, keeps it fresh on timers, polls the
 * current trip order and turns user-status and server error codes into status panels over the
 * code. Creation runs initView, which builds the two operators and measures the layout once, and
 * then initData, which reads user status, city status and cached offline data from the intent and
 * storage. Each onStart calls loadOpenStatus, which calls refreshQRCode; that either draws a code
 * from offLineData or asks currentOperator to request one, and MetroOperator's response handler
 * updates the status, stores offline data and restarts the timers. Both timers share the
 * activity's handler, gated by refreshQRCodeContinue, refreshOrderContinue and
 * MpcUtil.isMetroShowing, and stopAllRefresh must run whenever a blocking status is shown.
 * currentOperator picks which panel, metro or bus, receives every status call.
 */
package com.mivaro.mobile.epa.mpc.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.TouchDelegate
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.request.RequestOptions
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.advert.MpcAdvertModel
import com.mivaro.mobile.epa.mpc.advert.MpcNoticeActivity
import com.mivaro.mobile.epa.mpc.advert.sendAdvertRequest
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity
import com.mivaro.mobile.epa.mpc.bill.billlist.MpcBillListActivity
import com.mivaro.mobile.epa.mpc.bill.io.MpcIOStatusActivity
import com.mivaro.mobile.epa.mpc.card.MpcCardDetailActivity
import com.mivaro.mobile.epa.mpc.citylist.MpcCityListActivity
import com.mivaro.mobile.epa.mpc.close.MpcCloseActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.model.NJMetroQRCodeModel
import com.mivaro.mobile.epa.mpc.model.TripOrderModel
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.open.MpcOpenActivity
import com.mivaro.mobile.epa.mpc.open.MpcOpenUtil
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.risk.RiskVerifyActivity
import com.mivaro.mobile.epa.mpc.utils.CityUtils
import com.mivaro.mobile.epa.mpc.utils.DPUtils
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.JumpHelper
import com.mivaro.mobile.epa.mpc.utils.MpcBitmapUtil
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.NotificationUtils
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.mpc.utils.ShortCutUtils
import com.mivaro.mobile.epa.mpc.view.MpcNotificationView
import com.mivaro.mobile.epa.mpc.view.popmenu.MenuItem
import com.mivaro.mobile.epa.mpc.view.popmenu.PopupMenu
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.mpc_activity_home_v2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Several HomeContract.View callbacks in this class have empty bodies; the visible state changes
 * go through currentOperator, and the operator's own overrides are the ones that run whenever an
 * inner operator calls showQRFailed, showClosed and similar without a qualifier.
 */
class MpcHomeV2Activity: MpcBaseActivity(), HomeContract.View, View.OnClickListener {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so isRunning reports whether a live instance
         * of this page exists.
         */
        @JvmStatic
        private var instance: Activity? = null
        @JvmStatic
        val RESULT_CODE_CLOSE = 2001

        @JvmStatic
        val isRunning: Boolean
            get() = !ActivityLifeCycleUtil.isActivityDestory(instance)

        @JvmField
        var currentTab: Int = 0
    }

    var tag = "MpcHomeV2Activity"

    /**
     * Each request code tags one child screen so onActivityResult can tell them apart: requestCode
     * for RiskVerifyActivity, closeRequestCode for MpcCloseActivity and payRequestCode for the
     * unpaid bill list.
     */
    private val requestCode = 1005
    private val closeRequestCode = 1006
    private val payRequestCode = 1007

    private var shouldShowLocationRemind = true
    /**
     * Becomes "0" once showQRMaintain runs, and openCityList passes the current value to the city
     * list.
     */
    private var cardValid = "1"
    /**
     * Filled by applyBottomIcons; while a URL is empty, tapping its entry only reports the click
     * and opens nothing.
     */
    private var lineQueryUrl = ""
    private var promotionUrl = ""

    private var currentCodeType = 1

    var selectedCity = "南京"
    var cardStatus = "1"
    /**
     * Refresh period in seconds; startRefreshQRCode multiplies it by 1000, so the default 30
     * schedules the next refresh after 30000 ms. loadCityStatus replaces it with the cached period
     * and handleQRCodeResponse with the server's.
     */
    private var refreshPeriod = 30
    /**
     * Set from the QR response; while it is empty requestTripOrder sends no request, so order
     * polling does nothing until a code response has arrived.
     */
    var goodsType = ""
    /**
     * Key of the last order and status already shown; requestTripOrder opens the in/out status
     * page only when a polled order gives a different key, and the key is saved per city so a
     * restart does not reopen the same order.
     */
    var lastOrderIdAndStatus: String = ""

    // Handles silent metro pushes: opens the bill detail for recent transactions and reports the push
    private val broadcastReceiver = object : BroadcastReceiver() {
        // The receiver is registered in onResume and unregistered in onPause, so pushes are
        // handled only while the page is in the foreground.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (ActivityLifeCycleUtil.isActivityDestory(this@MpcHomeV2Activity)) {
                return
            }
            val content = intent?.getStringExtra("content")
            if (content != null) {
                try {
                    val json = JSONObject(content)
                    val timeStr = json.getString("transactionTimeStamp")
                    val id = json.optString("orderID")
                    val simpleFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                    // Any missing field or timestamp that does not match the pattern throws here
                    // and the catch below drops the push without opening anything or reporting it.
                    val time = simpleFormat.parse(timeStr).time
                    val currentTime = SyncServerTimeUtil.getSyncServerTime().time
                    // 五分钟内的交易才打开详情
                    if (Math.abs(currentTime - time) < 300000) {
                        openBillDetail(id)
                    }
                    // The statistics record is sent for every parsed push, whether or not the bill
                    // detail was opened.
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

    /**
     * Almost every request and navigation method dereferences this with !!, so loadCityStatus must
     * have set it from the intent before any refresh or button action runs.
     */
    var cityStatus: CityStatus? = null

    /**
     * Both are created in initView; currentOperator always points at one of them and changeToBus,
     * changeToMetro and the show*Operator methods reassign it.
     */
    lateinit var metroOperator: MetroOperator
    lateinit var busOperator: BusOperator

    private var popupMenu: PopupMenu? = null
    lateinit var bottomView: LinearLayout
    private var mFloatView: MpcHomeFloatView? = null
    /**
     * Offline code model for the current city; each offline refresh lowers offlineNum by one and
     * writes it back, saveOfflineCode builds it from a server response and clearOfflineCode drops
     * it together with its stored copy.
     */
    private var offLineData: MpcHomeOfflineModel? = null

    /**
     * Gate for online QR requests in refreshQRCode; cancelCancellingTrip turns it off until the
     * user confirms the dialog, so a timer tick in between cannot fetch a code.
     */
    private var shouldLoadQRRequest = true
    /**
     * qrCodeBitmap holds the latest server code and is recycled when replaced; barcodeBitmap
     * caches the fixed default code and is built once.
     */
    private var qrCodeBitmap: Bitmap? = null
    private var barcodeBitmap: Bitmap? = null

    lateinit var currentOperator: StatusOperator
    var userOpenStsModel: UserOpenStsModel? = null

    /**
     * These measurements are filled in once by the global layout listener in initView and feed
     * updateBottomViewMargin and contentLayoutHeight; before that listener runs they are all zero.
     */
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
    /**
     * Makes applyOpenStatus apply the layout mode once per activity; later calls return at once.
     */
    private var contentLayoutInitialed = false
    /**
     * hasLoadedStatus carries the intent's showSuccess flag until the success dialog shows;
     * dataLoaded mirrors the stored notification-prompt flag and, once false, is never read from
     * storage again in this instance.
     */
    private var hasLoadedStatus = false
    private var dataLoaded = true
    /**
     * Lets the first refresh that uses an offline code also request an online code once; both
     * branches of refreshQRCode clear it.
     */
    private var needLoadOnlineFirst = true

    var mockCityNo: String = MpcInfo.mockCityNo
    var mockCityName: String = MpcInfo.mockCityName

    lateinit var homePresenter: HomePresenter

    /**
     * Main-thread handler for both refresh loops and the bus label reset; onDestroy sets it to
     * null, and many callers use !! on it.
     */
    var handler: Handler? = Handler()


    private val refreshIntervalMillis: Long = 500
    /**
     * Each run refreshes the code and then posts itself again through startRefreshQRCode, so the
     * loop continues until refreshQRCodeContinue is cleared or the callback is removed by
     * stopStatusRefresh.
     */
    var refreshQRCodeTask: Runnable = object : Runnable {
        override fun run() {
            if (refreshQRCodeContinue) {
                refreshQRCode()
                startRefreshQRCode()
            }
        }
    }

    /**
     * Same self-posting pattern as refreshQRCodeTask, repeating every refreshOrderPeriod (5000 ms)
     * while refreshOrderContinue is true.
     */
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
            // Example: containerHeight 1800, contentViewTop 200 and a visible notification 96 px
            // high give 1800 - 200 - 96 = 1504; with the notification hidden the result is 1600.
            val notifyViewVisibility = findViewById<MpcNotificationView>(com.mivaro.mobile.epa.mpc.R.id.notificationView).visibility
            val layoutHeight = if (notifyViewVisibility == View.VISIBLE) notifyViewHeight else 0
            return containerHeight - contentViewTop - layoutHeight
        }


    private val currentCity: String
        get() = RiskInfoProxy.getCity()

    private val currentCityCode: String
        get() = RiskInfoProxy.getCityCode()

    var refreshOrderContinue = true

    var refreshQRCodeContinue = true


    /**
     * Only returns what updateBottomViewMargin last stored, so that method must run first or the
     * value stays 0.
     */
    private val realBottomTopMargin: Int
        get() = originBottomMarginTop



    /**
     * Asks the server to withdraw a pending account close for the current city. Code 3003 marks
     * the account closed and shows the closed panel; success marks it active and blocks online QR
     * requests until the user confirms the dialog, whose button then calls refreshQRCode.
     */
    fun cancelCancellingTrip() {
        MpcStatisticUtil.commonClick(
                "JR010505002100090046", "8TxH", "945016")
        MpcRequest.requestCancelCancellingUserTripCode(this, cityStatus!!.cityCode!!, "1",
                object : ResponseListener {
                    override fun error(error: Any, msg: String) {
                        ToastUtil.showMessage(msg)
                    }

                    override fun failed(code: String, msg: String) {
                        if ("3003" == code) {
                            userOpenStsModel?.userSts="3"
                            currentOperator.showClosed()
                        }
                        ToastUtil.showMessage(msg)
                    }

                    override fun success(code: String, response: Any) {
                        userOpenStsModel?.userSts="1"
                        // Keeps any timer-driven refresh from requesting a code while the
                        // confirmation dialog is still open.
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
        MpcCommonUtil.openUrl(this, MpcNetworkConfig.getInstance().helpCenterUrl)
    }

    /**
     * The bottom panel sits in a FrameLayout, so its vertical position is set through topMargin.
     */
    fun resetBottomViewMargin(topMargin: Int) {
        Log.e(tag, "resetBottomView:$topMargin")
        val layoutParams = bottomView.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = topMargin
        bottomView.layoutParams = layoutParams
    }

    /**
     * contentLayout's parent is a LinearLayout, hence that LayoutParams type; the height set here
     * bounds the area both panels share.
     */
    fun resetContainerHeight(height: Int) {
        Log.e(tag, "resetContainerHeight:$height")
        val layoutParams = findViewById<FrameLayout>(com.mivaro.mobile.epa.mpc.R.id.contentLayout).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = height
        findViewById<FrameLayout>(com.mivaro.mobile.epa.mpc.R.id.contentLayout).layoutParams = layoutParams
    }

    /**
     * Chooses the bottom panel's top margin. Example: contentViewHeight 800, minDividerHeight 144
     * and bottomHeight 204 give 1148; with contentLayoutHeight 1504 the panel is pinned to the
     * bottom at 1504 - 204 = 1300, while with 1000 it sits right under the top panel at 800 + 144
     * = 944.
     */
    fun updateBottomViewMargin() {
        val totalHeight = contentViewHeight + minDividerHeight + bottomHeight
        Log.e(tag, "totalHeight:$totalHeight")
        val contentLayoutHeight = contentLayoutHeight

        if (totalHeight < contentLayoutHeight) {
            originBottomMarginTop = contentLayoutHeight - bottomHeight
        } else {
            originBottomMarginTop = contentViewHeight + minDividerHeight
        }

    }

    /**
     * Uses the card name and URL cached for this city's metro card; when nothing is cached the tap
     * does nothing.
     */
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

    /**
     * The delayed action goes through the title view's queue rather than handler, so cleanLoopTask
     * and the removeCallbacksAndMessages in onStop do not cancel it.
     */
    fun postDelayedOnTitle(action: Runnable, delayMillis: Long) {
        findViewById<RelativeLayout>(com.mivaro.mobile.epa.mpc.R.id.titleLayout).postDelayed(action, delayMillis)
    }

    /**
     * A CityStatus extra replaces the current value; with a city present the header is updated and
     * a cached period string, for example "60", sets refreshPeriod to 60 seconds, while an empty
     * one keeps the current period.
     */
    fun loadCityStatus() {
        val status = intent.getSerializableExtra("CityStatus")
        if (status != null) {
            cityStatus = status as CityStatus
        }
        if (cityStatus != null) {
            currentOperator.updateHead()
            val period = OfflineCodeUtils.getRefreshPeriod(cityStatus!!.cityCode!!)
            if (!TextUtils.isEmpty(period)) {
                refreshPeriod = period.toInt()
            }
        }
    }



    /**
     * The open-success dialog takes priority; otherwise the notification prompt appears only if
     * the stored flag still allows it and system notifications are off, and the flag is then
     * written false so it appears once.
     */
    fun checkNotificationSetting() {
        if (!hasLoadedStatus) {
            hasLoadedStatus = intent.getBooleanExtra("showSuccess", false)
        }
        if (dataLoaded) {
            dataLoaded = MpcSPUtil.getNotificationFlag(true)
        }
        if (hasLoadedStatus) {
            findViewById<View>(com.mivaro.mobile.epa.mpc.R.id.redDot).visibility = View.VISIBLE
            hasLoadedStatus = false
            showOpenSuccessDialog()
        } else if (dataLoaded && !NotificationUtils.isNotificationEnable(this@MpcHomeV2Activity)) {
            dataLoaded = false
            MpcSPUtil.setNotificationFlag(false)
            showNotificationDialog()
        }
    }

    /**
     * An empty or "0" orderId does nothing, "1" opens the trip record list, and any other value is
     * treated as an order id for the bill detail page.
     */
    fun handleOrderIntent() {
        val orderId = intent?.extras?.getString("orderId")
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

    /**
     * A userStatus extra replaces the current model; with a model present, applyUserStatus updates
     * the panels and timers.
     */
    fun loadUserStatus() {
        val status = intent.getSerializableExtra("userStatus")

        if (status != null) {
            userOpenStsModel = status as UserOpenStsModel
        }

        if (userOpenStsModel != null) {
            applyUserStatus()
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
            // Example: offlineNum 3 becomes 2, the code is drawn from the updated model and the
            // new count is saved, so it carries over a restart.
            offLineData!!.offlineNum = offLineData!!.offlineNum - 1
            val bitmap = MpcBitmapUtil.createOfflineCode(offLineData!!)
            showQRCode(bitmap)
            OfflineCodeUtils.save(cityStatus!!.cityCode!!, "metro", offLineData!!.toJsonString())
            showQRRefreshSuccess()
            // Only the first offline refresh after a load also fetches an online code; later ones
            // stay local until the offline code is no longer usable.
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

    /**
     * Runs on every onStart, so notices and bottom icons are fetched again each time the page
     * becomes visible.
     */
    fun initLoad() {
        loadNotices()
        loadAdvertIcons()
    }

    /**
     * Applies the cached icon configuration at once, then requests the channel's icon location and
     * applies the server's icon list when it arrives.
     */
    fun loadAdvertIcons() {
        loadBottomIcons()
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

    //公交风控请求结果
    private var busRequested = false

    //当前的开通状态
    var openStatus: String = ""

    private var delayedTask: Runnable? = null

    //换位置动画
    fun swapTopBottomViews() {
        //把scrollview滚动回到顶部
        findViewById<ScrollView>(R.id.scrollLayout).scrollTo(0, 0)

        // bottomView's margin goes from dm to 0 and topView's from 0 to dm over 300 ms; with dm
        // 1300, at animated value 0.5 both margins are 650, so the panels cross halfway.
        val dm = realBottomTopMargin
        val animator = ValueAnimator.ofFloat(1f, 0f)//从1到0
        animator.duration = 300
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
        animator.addUpdateListener {
            val tempParams = bottomView.layoutParams as FrameLayout.LayoutParams
            tempParams.topMargin = (dm * (animator.animatedValue as Float)).toInt()
            bottomView.layoutParams = tempParams

            val topTempParams = topView.layoutParams as FrameLayout.LayoutParams
            topTempParams.topMargin = (dm * (1 - (animator.animatedValue as Float))).toInt()
            topView.layoutParams = topTempParams
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // After the swap the former bottom view is topView and the new bottomView is drawn
            // above it; callers have already changed currentOperator, so refreshInfo draws the
            // code into the panel that is now on top.
            override fun onAnimationEnd(animation: Animator) {
                //交换上下view
                topView = bottomView.also { bottomView = topView }
                bottomView.bringToFront()
                //把scrollview滚动回到顶部
                findViewById<ScrollView>(R.id.scrollLayout).scrollTo(0, 0)
                //刷新一下
                refreshInfo()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    //加载通知信息
    fun loadNotices(): Unit {
        //不同渠道的通知广告位ID不同
        val noticeLocationId: String?
        val suspendLocationId: String?
        if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelRH) {
            noticeLocationId = "metro-notice-yg"
            suspendLocationId = "metro-suspend-yg"
        } else if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelRHXD) {
            noticeLocationId = "metro-notice-xd"
            suspendLocationId = "metro-suspend-xd"
        } else {
            noticeLocationId = "metro-notice"
            suspendLocationId = "metro-suspend"
        }

        val locations = ArrayList<String>()
        locations.add(noticeLocationId)
        locations.add(suspendLocationId)
        sendAdvertRequest(locations) {
            if (it != null) {
                //悬浮广告
                showSuspendAdvert(it)

                // Only the first notice is used, and only if it has a description; otherwise the
                // bar is hidden.
                if (it.noticeList.size > 0 && !TextUtils.isEmpty(it.noticeList[0].desc)) {
                    val notice = it.noticeList[0]
                    val msg = notice.desc!!
                    //上报统计
                    MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_qZIo, MpcExposureData.code_945007, msg)
                    //设置消息
                    findViewById<MpcNotificationView>(R.id.notificationView).setText(msg, View.OnClickListener {
                        //上报点击
                        MpcStatisticUtil.commonClick("JR010505002100090046", "qZIo", "945006", notice.desc)
                        //打开内嵌的详情页
                        if (TextUtils.isEmpty(notice.linkUrl)) {
                            val intent = Intent(this, MpcNoticeActivity::class.java)
                            intent.putExtra("noticeName", notice.title)
                            intent.putExtra("noticeDesc", notice.desc)
                            startActivity(intent)
                        } else {
                            MpcCommonUtil.openUrl(this, notice.linkUrl!!)
                        }
                    })
                } else {
                    //暂无通知广告
                    findViewById<MpcNotificationView>(R.id.notificationView).visibility = View.GONE
                }
            } else {
                //暂无通知广告
                findViewById<MpcNotificationView>(R.id.notificationView).visibility = View.GONE
            }
        }
    }

    //获取乘车订单信息
    fun requestTripOrder(): Unit {
        if (!TextUtils.isEmpty(goodsType) && MpcCommonUtil.isNetConnected()) {
            MpcRequest.requestOrder(this, goodsType, object : ResponseListener {
                override fun success(code: String, response: Any) {
                    if (response is TripOrderModel
                            && !TextUtils.isEmpty(response.orderID)) {
                        val tmpKey = response.getOrderIdAndStatus()
                        if (tmpKey != lastOrderIdAndStatus) {
                            //保存到sp中
                            lastOrderIdAndStatus = tmpKey
                            OfflineCodeUtils.saveLastOrderIdAndStatus(cityStatus!!.cityCode!!, "metro", lastOrderIdAndStatus)
                            //开始跳转
                            openIoStatus(response)
                        }
                    }
                }

                override fun failed(code: String, msg: String) {
                }
            })
        }
    }

    /**
     * Polls the ride order: the countdown task calls this while refreshOrderContinue is set.
     */
    fun refreshOrderStatus() {
        requestTripOrder()
    }

    //获取二维码
    fun requestQrCode() {
        // Delegates to the current operator; for BusOperator the request body is empty, so nothing
        // is sent.
        currentOperator.requestQRCode()
    }

    //判断是否当前手动选择的城市和实际不符
    fun isCityMismatch(): Boolean {
        val actualCityCode = RiskInfoProxy.getCityCode()
        val actualCityName = RiskInfoProxy.getCity()
        // A false result means no mismatch, so refreshQRCode goes on when the location is unknown.
        if (TextUtils.isEmpty(actualCityName)) {//无法定位到实际城市时，无法判断城市匹配与否，直接不匹配
            return false
        }

        if (!actualCityName!!.contains(cityStatus!!.cityName!!)
                && !cityStatus!!.cityName!!.contains(actualCityName!!) && busRequested) {
            //是否需要提示城市不匹配
            val cityMismatchTip = OfflineCodeUtils.getCityMatchTip(cityCode = cityStatus!!.cityCode!!, type = MpcCardType.METRO.type.toString())!!

            if (cityMismatchTip) {
                //比较通过风控获取的城市和当前服务城市
                return cityStatus!!.cityCode != actualCityCode && !CityUtils.isSame(cityStatus!!.cityName!!, actualCityName)
            }
        }

        //其他情况，不提示
        return false
    }

    //冻结弹窗
    fun showFrozenAccountDialog() {
        // Keeps the dialog in alertDialog so dismissAlertDialog can close it on the next QR
        // response or in onStop; its button finishes the page.
        if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa) {
            alertDialog = CustomAlertDialog.showTitleLeftBtn(fragmentManager, "账户存在风控，已被冻结，功能暂不能使用，需解冻后才可恢复", null, "确定", View.OnClickListener { finishActivity() }, true)
        } else {
            alertDialog = CustomAlertDialog.showTitleLeftBtn(fragmentManager, "账户存在风控，已被冻结，功能暂不能使用，需解冻后才可恢复", null, "确定", View.OnClickListener { finishActivity() }, true)
        }
    }

    //提示弹窗，点击确定后关闭页面
    fun showAlertDialog(msg: String) {
        // Same pattern as the frozen-account dialog, with the server's message as text and
        // finishActivity on confirm.
        alertDialog = CustomAlertDialog.showTitleLeftBtn(fragmentManager, msg, null, "确定", View.OnClickListener { finishActivity() }, false)

    }

    //展示悬浮广告浮窗
    fun showFloatView(imageUrl: String, linkUrl: String, desc: String?) {
        //数据返回也可能在页面销毁后, 需要判断
        if (ActivityLifeCycleUtil.isActivityDestory(this)) {
            return
        }

        // The exposure is reported each time the floating view is shown, not once per page.
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_OjUp, MpcExposureData.code_945012)

        //设置并展示浮窗
        mFloatView?.setImageUrl(imageUrl)?.setImageClickListener(View.OnClickListener {
            MpcCommonUtil.openUrl(this, linkUrl)
            MpcStatisticUtil.commonClick("JR010505002100090046 ", "OjUp", "945012", desc ?: "")
        })?.show()

        // Masks the floating view at once if the success dialog or the open mask is already
        // visible.
        updateMaskVisibility()
    }

    /**
     * 设置未支付标记是否可见
     */
    fun setUnpayFlagVisible(show: Boolean): Unit {
        // Delegates to the current operator; BusOperator ignores it.
        currentOperator.showHasUnpayFlag(show)
    }

    /**
     * Reports an exposure only when the entry is made visible.
     */
    fun setMetroLineQueryVisible(show: Boolean) {
        if (show) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_OjUp, MpcExposureData.code_945009)
        }
        findViewById<LinearLayout>(R.id.metroLineQueryLayout).visibility = if (show) View.VISIBLE else View.GONE

    }

    //系统消息管理弹窗
    fun showNotificationDialog() {
        // Opening settings, tapping close, tapping the backdrop and any dismissal all end with
        // dataLoaded false and the stored flag off, because dismiss triggers the dismiss listener
        // too; the prompt therefore appears at most once.
        val dialog = Dialog(this, R.style.mpc_dialog_fullscreen)
        val view = layoutInflater.inflate(R.layout.mpc_dialog_notification, null)
        dialog.setContentView(view)

        //打开系统通知
        view.findViewById<Button>(R.id.openButton).setOnClickListener {
            dialog.dismiss()
            NotificationUtils.gotoSettingNotification(this)
        }
        //关闭
        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            //重置标志位
            dataLoaded = false
            //关闭开关
            MpcSPUtil.setNotificationFlag(false)
            //关闭弹窗
            dialog.dismiss()
        }
        //监听到dismiss事件后，认为和关闭图标的逻辑一样
        dialog.setOnDismissListener {
            //重置标志位
            dataLoaded = false
            //关闭开关
            MpcSPUtil.setNotificationFlag(false)
        }
        // The content view fills the fullscreen dialog, so a tap anywhere on it closes the dialog.
        view.setOnClickListener {
            dialog.dismiss()
            //重置标志位
            dataLoaded = false
            //关闭开关
            MpcSPUtil.setNotificationFlag(false)
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    //添加快捷方式
    fun addDesktopShortcut() {
        MpcStatisticUtil.commonClick("JR010505002100090046", "OjUp", "945014")
        ShortCutUtils.addShortcut(this)
    }

    //设置通知栏是否可见
    fun setNotificationVisible(flag: Boolean) {
        // The notification bar's height is part of contentLayoutHeight, so in the combined metro
        // and bus mode ("A") the margins and container height are recomputed after it changes.
        findViewById<MpcNotificationView>(R.id.notificationView).visibility = if (flag) View.VISIBLE else View.GONE

        //开通状态为A时，需要更新布局
        if (openStatus == "A") {
            updateBottomViewMargin()
            updateContainerLayout()
        }
    }

    //清除线下码数据
    fun clearOfflineCode() {
        offLineData = null
        OfflineCodeUtils.del(cityCode = cityStatus!!.cityCode!!, type = "metro")
    }

    /**
     * Interval in ms between trip-order polls.
     */
    val refreshOrderPeriod: Long = 5000L

    val loopHandler: Handler?
        get() = handler!!

    var succDialog: Dialog? = null

    /**
     * Non-Epa channels get a different intro image; closing the mask recomputes the floating
     * view's mask state.
     */
    fun showOpenMask() {
        if (!MpcInfo.isEpa()) {
            findViewById<ImageView>(R.id.openMaskIv)
                    .setImageResource(R.drawable.mpc_open_first_intro_rh)
        }
        val layout = findViewById<FrameLayout>(R.id.openMaskLayout)
        layout.visibility = View.VISIBLE
        findViewById<Button>(R.id.closeMaskBtn)
                .setOnClickListener { _ ->
                    val layout1 = findViewById<FrameLayout>(R.id.openMaskLayout)
                    layout1.visibility = View.GONE
                    updateMaskVisibility()
                }
    }

    fun finishActivity() {
        MpcStatisticUtil.commonClick("JR010505002100090046",
                "50kqi44",
                "6")
        finish()
    }

    /**
     * Opening the menu hides the red dot. The popup is built on first use and reused afterwards;
     * item ids 0 to 4 map to help, close service, desktop shortcut, service list and card detail
     * in the listener below.
     */
    fun showMoreMenu() {
        MpcStatisticUtil.commonClick("JR010505002100090046",
                "qZIo",
                "945007")
        reportOpenExposure()

        val view = findViewById<View>(R.id.redDot)
        view.visibility = View.GONE

        if (null != popupMenu) {
            popupMenu!!.show(findViewById<ImageView>(R.id.moreIv))
            return
        }

        // Cleared before the first build so the list holds exactly the items added below.
        menuItems!!.clear()

        menuItems!!.add(MenuItem(0,"帮助中心"))

        menuItems!!.add(MenuItem(1,"注销服务"))

        if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa) { // 仅 Epa 渠道可添加到桌面
            menuItems!!.add(MenuItem(2,"添加到桌面"))
        }

        menuItems!!.add(MenuItem(3,"查询全部服务"))
        menuItems!!.add(MenuItem(4,"乘车卡详情"))


        //创建弹出菜单对象
        popupMenu = PopupMenu(this)
        //设置回调监听
        popupMenu!!.setOnItemSelectedListener(
                object : PopupMenu.OnItemSelectedListener {
                    override fun onItemSelected(item: MenuItem) {
                        when (item.itemId) {
                            0 -> {
                                openHelpCenter() //帮助中心
                            }
                            1 -> {
                                openCloseActivity() // 注销服务
                            }
                            2 -> {
                                addDesktopShortcut() // 添加到桌面
                            }
                            3 -> {
                                openCityList() // 服务列表
                            }
                            4 -> {
                                openCurrentDetail()
                            }
                        }
                    }
                }
        )
        //设置条目
        popupMenu!!.addContent(menuItems)
        //显示
        popupMenu!!.show(findViewById<ImageView>(R.id.moreIv))
    }

    /**
     * If the metro panel is already current, tapping opens the metro card detail; otherwise
     * currentOperator is set to metroOperator before the swap animation so the refresh at its end
     * targets the metro panel.
     */
    fun changeToBus(view: View) {
        if (currentOperator == metroOperator) {
            MpcStatisticUtil.commonClick("JR010505002100090046",
                    "50kqi44",
                    "1")
            openCardDetail()
            return
        }
        currentOperator = metroOperator
        MpcStatisticUtil.commonClick("JR010505002100090046",
                "50kqi44",
                "2")
        swapTopBottomViews()
    }

    /**
     * If the bus panel is already current, tapping opens the bus card detail; otherwise
     * currentOperator becomes busOperator before the swap.
     */
    fun changeToMetro(view: View) {
        if (currentOperator == busOperator) {
            MpcStatisticUtil.commonClick("JR010505002100090046",
                    "50kqi44",
                    "1")
            openCardDetail2()
            return
        }
        MpcStatisticUtil.commonClick("JR010505002100090046",
                "50kqi44",
                "2")
        currentOperator = busOperator
        swapTopBottomViews()
    }

    /**
     * Removes every pending runnable on handler, both refresh loops and the bus label reset
     * included.
     */
    fun cleanLoopTask() {
        if (loopHandler != null) {
            loopHandler!!.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Called at the end of each panel swap.
     */
    fun refreshInfo() {
        refreshQRCode()
    }

    fun showMetroPromotion(show: Boolean) {
        if (show) { // 曝光
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                    MpcExposureData.code_OjUp,
                    MpcExposureData.code_945010)
        }
        val layout = findViewById<LinearLayout>(R.id.metroPromotionLayout)
        layout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Stops both loops first, so the timers restart from this tap rather than adding a second
     * scheduled refresh.
     */
    fun doRefreshByHand(v: View) {
        MpcStatisticUtil.commonClick("JR010505002100090046",
                "OjUp",
                "945008")
        stopAllRefresh()
        refreshQRCode()
    }

    /**
     * The result comes back in onActivityResult under requestCode: success marks the city opened
     * and RESULT_CODE_CLOSE finishes the page.
     */
    fun startRiskVerify() {
        val intent = Intent(this, RiskVerifyActivity::class.java)
        intent.putExtra("cityNo", cityStatus!!.cityCode!!)
        intent.putExtra("tripType", MpcCardType.METRO.type.toString())
        this.startActivityForResult(intent, requestCode)
    }

    fun showMetroRecord(show: Boolean) {
        if (show) { // 曝光
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                    MpcExposureData.code_OjUp,
                    MpcExposureData.code_945011)
        }
        val layout = findViewById<RelativeLayout>(R.id.metroRecordLayout)
        layout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Reports the three exposures shown on the home screen when the view is first set up.
     */
    private fun reportHomeExposure() {
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                MpcExposureData.code_qZIo,
                MpcExposureData.code_3)

        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                MpcExposureData.code_qZIo,
                MpcExposureData.code_945007)

        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                MpcExposureData.code_50kqi44,
                MpcExposureData.code_1)
    }

    /**
     * Does nothing while a success dialog is already showing. "Use" leads to the notification
     * prompt when that is still due and notifications are off, otherwise to the open mask; "guide"
     * opens the help center; cancelling unmasks the floating view.
     */
    fun showOpenSuccessDialog() {
        if (succDialog != null && succDialog!!.isShowing()) {
            return
        }
        succDialog = Dialog(this, R.style.mpc_dialog_fullscreen)
        val contentView = layoutInflater.inflate(R.layout.mpc_dialog_open_success, null)
        succDialog!!.setContentView(contentView)
        val useButton = contentView.findViewById<View>(R.id.useButton) as TextView
        useButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                succDialog!!.dismiss()
                if (dataLoaded && !NotificationUtils.isNotificationEnable(this@MpcHomeV2Activity)) {
                    if (mFloatView != null) {
                        mFloatView!!.updateMasked(false)
                    }
                    showNotificationDialog()
                } else {
                    showOpenMask()
                }
            }

        })
        val guideButton = contentView.findViewById<View>(R.id.guideButton) as TextView
        guideButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                succDialog!!.dismiss()
                if (mFloatView != null) {
                    mFloatView!!.updateMasked(false)
                }
                onHelpClick()
            }
        })
        succDialog!!.setOnDismissListener { }
        succDialog!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                if (mFloatView != null) {
                    mFloatView!!.updateMasked(false)
                }
            }
        })
        succDialog!!.setCancelable(true)
        succDialog!!.show()
    }

    /**
     * Reports exposures for the menu entries; the shortcut entry is reported only on Epa, the one
     * channel that shows it.
     */
    private fun reportOpenExposure() {
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                MpcExposureData.code_yw0az,
                MpcExposureData.code_945013)
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                MpcExposureData.code_yw0az,
                MpcExposureData.code_945015)
        if (MpcInfo.isEpa()) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                    MpcExposureData.code_yw0az,
                    MpcExposureData.code_945014)
        }
    }

    /**
     * Cancel leaves the page; confirm starts MpcOpenActivity for this city.
     */
    private fun showVerifyIdentityDialog() {
        CustomAlertDialog.showTitleTwoBtn(
                fragmentManager,
                "该账户未开通乘车码，需验证身份开通服务",
                null,
                "取消",
                View.OnClickListener {
                    finishActivity()
                },
                "确定",
                View.OnClickListener { view ->
                    startOpenActivity()
                },
                false)
    }

    /**
     * Opens the bill detail with type "03" for the given order; used by pushes and the order
     * intent.
     */
    private fun openBillDetail(orderId: String?) {
        MpcBillDetailActivity.actionStart(this, "03", orderId!!)
    }

    private fun openIoStatus(tripOrderModel: TripOrderModel?) {
        MpcIOStatusActivity.start(this, tripOrderModel!!)
    }

    /**
     * Does nothing while the metro page is not marked as showing. Removing the task before posting
     * keeps at most one refresh queued; with refreshPeriod 30 the next run is 30000 ms away.
     */
    private fun startRefreshQRCode() {
        if (!MpcUtil.isMetroShowing) {
            return
        }
        refreshQRCodeContinue = true
        handler!!.removeCallbacks(refreshQRCodeTask)
        handler!!.postDelayed(refreshQRCodeTask, refreshPeriod * 1000L)
    }

    /**
     * Same single-pending pattern as startRefreshQRCode, with the 5000 ms order period.
     */
    private fun startRefreshOrder() {
        if (!MpcUtil.isMetroShowing) {
            return
        }
        refreshOrderContinue = true
        if (null != handler) {
            handler!!.removeCallbacks(countdownTask)
            handler!!.postDelayed(countdownTask, refreshOrderPeriod)
        }
    }

    /**
     * EventBus delivers on the main thread between register in onStart and unregister in onStop;
     * only the "refresh" string triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleRefreshEvent(event: String) {
        if ("refresh" == event && !ActivityLifeCycleUtil.isActivityDestory(this)) {
            refreshQRCode()
        }
    }

    private var cityOpened: Boolean = false

    private var notifyShowing: Boolean = false

    /**
     * Order matters: loadUserStatus and loadCityStatus fill the models that loadOfflineCode and
     * handleOrderIntent read, and initView must have run so currentOperator exists before
     * loadCityStatus updates the header.
     */
    fun initData() {
        qrCodeWidth = DPUtils.dp2Px(this@MpcHomeV2Activity, 200)
        homePresenter = HomePresenter()
        homePresenter.bindView(this)
        loadUserStatus()
        loadCityStatus()
        checkNotificationSetting()
        loadOfflineCode()
        // 标记当前正在地铁主页面
        MpcUtil.isMetroShowing = true
        handleOrderIntent()
        mFloatView = MpcHomeFloatView(this@MpcHomeV2Activity)
    }

    /**
     * Sets up operators, click handlers and the panel references, then waits for the first layout
     * pass to measure sizes before applying the layout mode.
     */
    fun initView() {
        metroOperator = MetroOperator()
        busOperator = BusOperator()
        currentOperator = metroOperator

        findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.moreIv).setOnClickListener {
            showMoreMenu()
        }

        topView = findViewById(R.id.metroLayout) as LinearLayout
        bottomView = findViewById(R.id.busLayout) as LinearLayout

        // notification view
        findViewById<MpcNotificationView>(R.id.notificationView).setCloseListener { setNotificationVisible(false) }

        findViewById<LinearLayout>(R.id.cityChangeLayout)
                .setOnClickListener(this@MpcHomeV2Activity)

        val rootLayout = findViewById<FrameLayout>(R.id.contentLayout)
        // The listener removes itself on its first call, so the sizes below are measured once,
        // from the first layout.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    val rootLayout = findViewById<FrameLayout>(R.id.contentLayout)
                    rootLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                } else {
                    val rootLayout = findViewById<FrameLayout>(R.id.contentLayout)
                    rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                // 获取通知view的高度
                notifyViewHeight = findViewById<MpcNotificationView>(R.id.notificationView).measuredHeight
                // A measured height of 0 (for example when the bar was not laid out) falls back to
                // 32 dp so the height reserved for it is not 0.
                if (notifyViewHeight == 0) {
                    notifyViewHeight = DPUtils.dp2Px(this@MpcHomeV2Activity, 32)
                }
                // 获取contentView的顶距
                contentViewTop = findViewById<FrameLayout>(R.id.contentLayout).top
                // 获取metroView的布局高度
                contentViewHeight = findViewById<LinearLayout>(R.id.metroLayout).measuredHeight
                containerHeight = findViewById<LinearLayout>(R.id.containerLayout).measuredHeight
                // Fixed gap of 48 dp between the panels and 68 dp for the collapsed bottom panel,
                // converted to pixels for the margin math.
                minDividerHeight = DPUtils.dp2Px(this@MpcHomeV2Activity, 48)
                bottomHeight = DPUtils.dp2Px(this@MpcHomeV2Activity, 68)

                // applyOpenStatus runs only once; if openStatus is still empty at this point no
                // branch matches and the inflated layout stays as it is.
                applyOpenStatus()
            }
        })
        reportHomeExposure()
    }

    /**
     * Both this and resetStatusView only restart the QR timer.
     */
    fun refreshStatusView() {
        startRefreshQRCode()
    }

    fun resetStatusView() {
        startRefreshQRCode()
    }

    /**
     * 根据底部图标设置线路查询、乘车优惠和乘车记录入口
     */
    fun applyBottomIcons(bottomIconList: ArrayList<MpcAdvertModel.AdvertModel>) {
        var isQueryLine = false
        var isPromotion = false
        var isRecord = false
        if (bottomIconList.isNotEmpty() && bottomIconList.size > 0) {
            for (model in bottomIconList) {
                if ("路线查询" == model.title || "线路查询" == model.title) {
                    isQueryLine = true
                    lineQueryUrl = model.linkUrl!!
                } else if ("乘车权益" == model.title || "乘车优惠" == model.title) {
                    isPromotion = true
                    promotionUrl = model.linkUrl!!
                } else if ("乘车记录" == model.title) {
                    isRecord = true
                }
            }
            setMetroLineQueryVisible(isQueryLine)
            showMetroPromotion(isPromotion)
            showMetroRecord(isRecord)
        } else {
            lineQueryUrl = MpcNetworkConfig.getInstance().lineQueryUrl
            setMetroLineQueryVisible(true)
            showMetroPromotion(false)
            showMetroRecord(true)
        }
    }

    /**
     * 加载底部图标
     */
    fun loadBottomIcons() {
        var bottomIconJsonStr = MpcSPUtil.getBottomIcons("")
        if (TextUtils.isEmpty(bottomIconJsonStr)) {
            lineQueryUrl = MpcNetworkConfig.getInstance().lineQueryUrl
            setMetroLineQueryVisible(true)
            showMetroPromotion(false)
            showMetroRecord(true)

        } else {
            val array = JSONArray(bottomIconJsonStr)
            val bottomIconList = ArrayList<MpcAdvertModel.AdvertModel>()
            if (array.length() > 0) {
                for (j in 0..array.length() - 1) {
                    val json = array.getJSONObject(j)
                    bottomIconList.add(MpcAdvertModel.AdvertModel(json))
                }
            }
            applyBottomIcons(bottomIconList)
        }
    }

    /**
     * 展示浮窗
     */
    fun showSuspendAdvert(advert: MpcAdvertModel) {
        if (advert.suspendList.isEmpty() || advert.suspendList.size <= 0)
            return
        val suspendModel = advert.suspendList[0]
        showFloatView(suspendModel.imagUrl!!, suspendModel.linkUrl!!, suspendModel.title!!)
    }

    /**
     * 保存离线码
     */
    fun saveOfflineCode(model: NJMetroQRCodeModel) {
        // 非离线模式,只清除数据
        if ("0" == model.access) {
            offLineData = null
            OfflineCodeUtils.del(cityStatus!!.cityCode!!, "metro")
            return
        }
        if ("0" == model.offlineFlag) {
            offLineData = null
            OfflineCodeUtils.del(cityStatus!!.cityCode!!, "metro")
            return
        }
        // 获取离线码失效时间
        var offlineCodePeriod: Int = 0
        try {
            if (TextUtils.isDigitsOnly(model.offlineCodePeriod)) {
                val period = model.offlineCodePeriod
                if (period != null) {
                    offlineCodePeriod = period.toInt()
                }
            }
        } catch (ignored: Exception) {
        }

        // 判断是否可以使用离线码
        if ("1" == model.userSts && null != model.businessData && null != model.userDataHead && null != model.userDataTail && null != model.userPrivateKey
                && model.offlineFlag == "1" && model.offlineCodeCnt > 0 && offlineCodePeriod > 0) {
            // 存离线码基本信息
            offLineData = MpcHomeOfflineModel()
            offLineData!!.metroData = model.businessData
            offLineData!!.userDataStart = model.userDataHead
            offLineData!!.userDataEnd = model.userDataTail
            offLineData!!.privateKey = model.userPrivateKey
            offLineData!!.offlineNum = model.offlineCodeCnt
            offLineData!!.offlineTime = offlineCodePeriod
            // 请求时服务器时间
            offLineData!!.dataTime = SyncServerTimeUtil.getSyncServerTime().time
            OfflineCodeUtils.save(cityStatus!!.cityCode!!, "metro", offLineData!!.toJsonString())
        } else {
            clearOfflineCode()
        }
    }

    /**
     * 根据用户开通状态设置View
     */
    fun applyUserStatus() {
        stopAllRefresh()
        if ("1" == userOpenStsModel!!.userSts) {
            refreshStatusView()
            setUnpayFlagVisible("1" == userOpenStsModel!!.hasArrears)
        } else if ("2" == userOpenStsModel!!.userSts) {
            currentOperator.showCloseIng("1" == userOpenStsModel!!.hasArrears)
            setUnpayFlagVisible("1" == userOpenStsModel!!.hasArrears)
        } else if ("3" == userOpenStsModel!!.userSts) {
            currentOperator.showClosed()
            setUnpayFlagVisible("1" == userOpenStsModel!!.hasArrears)
        } else if ("4" == userOpenStsModel!!.userSts) {
            currentOperator.showClosedByAdmin()
            setUnpayFlagVisible("1" == userOpenStsModel!!.hasArrears)
        }
    }

    /**
     * dismissAllowingStateLoss lets this run from onStop, after the activity's state may already
     * be saved.
     */
    fun dismissAlertDialog() {
        alertDialog?.dismissAllowingStateLoss()
        alertDialog = null
    }

    /**
     * 打开开通页面
     */
    fun startOpenActivity() {
        val intent = Intent(this, MpcOpenActivity::class.java)
        intent.putExtra("cityNo", cityStatus!!.cityCode)
        intent.putExtra("cityName", cityStatus!!.cityName)
        intent.putExtra("tripType", "1")
        startActivity(intent)
    }

    //-------------------------------------页面生命周期---------------------------------------------------//
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val attributes = window.attributes
        attributes.screenBrightness = 0.9f
        setContentView(R.layout.mpc_activity_home_v2)
        initView()
        initData()
    }

    /**
     * Unregisters the receiver registered in onResume, keeping the two calls paired.
     */
    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(this, "乘车码主页", "JR010505002100090046")
        // 使用LocalBroadcast时注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Stops both loops and drops every pending runnable before releasing handler and the static
     * instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        homePresenter.unbindView()
        stopAllRefresh()
        handler!!.removeCallbacksAndMessages(null)
        handler = null
        instance = null
    }

    /**
     * Stops the QR loop and the order-polling loop together.
     */
    fun stopAllRefresh() {
        stopStatusRefresh()
        stopOfflineRefresh()
    }

    fun stopStatusRefresh() {
        refreshQRCodeContinue = false
        if (handler != null) {
            handler!!.removeCallbacks(refreshQRCodeTask)
        }
    }

    fun stopOfflineRefresh() {
        refreshOrderContinue = false
        handler?.removeCallbacks(countdownTask)
    }

    /**
     * Only an intent carrying both user and city status is adopted; setIntent makes the loaders
     * below read the new extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra("userStatus") && intent.hasExtra("CityStatus")) {
            setIntent(intent)
            // 初始化一些信息
            loadUserStatus()
            loadCityStatus()
            checkNotificationSetting()
            loadOfflineCode()

            handleOrderIntent()
        }
    }

    /**
     * 接收Activity返回结果
     *
     * @param requestCode Activity请求标识
     * @param resultCode  Activity返回标识
     * @param data        Intent数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // 开通
            if (resultCode == Activity.RESULT_OK) {
                cityOpened = true

            } else if (resultCode == RESULT_CODE_CLOSE) {
                finish()
            }
        }
        // After a successful close request the model is marked closing ("2") locally and the
        // offline code is dropped, so the next refresh cannot show an offline code for this
        // account.
        if (requestCode == closeRequestCode && resultCode == Activity.RESULT_OK) {
            val status = userOpenStsModel
            if (status != null) {
                status.userSts = "2"
            }

            clearOfflineCode()

            cityOpened = true
        }
        if (requestCode == payRequestCode) {
            cityOpened = true
        }
    }

    /**
     * The city-change layout is the only view registered with this listener in initView.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.cityChangeLayout) {
            openCityList()
        }
    }

    /**
     * Marks the metro page as showing before anything else, because both timer starters return
     * early without this flag. A failed environment check finishes the page before loading or
     * registering for events.
     */
    override fun onStart() {
        super.onStart()
        MpcUtil.isMetroShowing = true
        if (!MpcInfo.checkEnv()) {
            finish()
            return
        }
        loadOpenStatus()
        initLoad()
        EventBus.getDefault().register(this)
    }

    /**
     * Clearing isMetroShowing first stops any timer restart from a callback that is still running;
     * all handler runnables are removed and the EventBus registration from onStart is dropped.
     */
    override fun onStop() {
        super.onStop()
        MpcUtil.isMetroShowing = false
        cityOpened = true
        stopAllRefresh()
        dismissAlertDialog()
        handler!!.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        // If cityStatus is null, the offline code is neither saved nor cleared. The !! on
        // offLineData means isOfflineAvailable must return true only for a non-null model.
        cityStatus?.run {
            if (MpcCommonUtil.isOfflineAvailable(offLineData)) {
                OfflineCodeUtils.save(cityCode!!, "metro", offLineData!!.toJsonString())
            } else {
                clearOfflineCode()
            }
        }
        hideFloatView()
    }

    /**
     * Reports the click, then needs a network and a non-empty line query URL.
     */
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

    /**
     * Same checks as openLineSearch, for the promotion link.
     */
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

    /**
     * The default View argument lets handleOrderIntent call this without a view.
     */
    fun openRecord(v: View? = null) {
        MpcStatisticUtil.commonClick("JR010505002100090046", "OjUp", "945011")
        MpcBillListActivity.actionStart(
            this,
            MpcInfo.sourceChannelId,
            "",
            cityStatus!!.cityCode!!,
            cityStatus!!.currType
        )
    }

    // 打开未支付列表
    fun openRecordUnpay() {
        // Filter "01" limits the list to unpaid bills; the result under payRequestCode marks the
        // city opened.
        MpcBillListActivity.actionStartForResult(
            this,
            MpcInfo.sourceChannelId,
            "01", // 只展示待支付
            payRequestCode,
            cityStatus!!.cityCode!!,
            cityStatus!!.currType
        )
    }

    fun hideFloatView() {
        mFloatView?.hide()
    }

    /**
     * Without a network it shows the no-network panel; otherwise it stores this city's metro
     * parameters for the open flow, and the completion callback marks the city opened whatever the
     * result.
     */
    fun startOpenFlow() {
        if (!MpcCommonUtil.isNetConnected()) {
            ToastUtil.showMessage("未连接网络")
            currentOperator.showNoNetwork()
        } else {
            MpcOpenUtil.setOpenCityParams(cityStatus!!.cityCode!!, cityStatus!!.cityName!!, MpcCardType.METRO.type.toString())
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

        updateBottomViewMargin()
        updateContainerLayout()

        findViewById<LinearLayout>(R.id.metroTitleLayout).isClickable = true
        findViewById<LinearLayout>(R.id.busTitleLayout).isClickable = true
    }

    /**
     * 更新相关区域的布局
     */
    fun updateContainerLayout() {
        val topMargin = realBottomTopMargin
        resetContainerHeight(bottomHeight + topMargin)
        resetBottomViewMargin(topMargin)
    }

    /**
     * 应用开通状态
     */
    fun applyOpenStatus() {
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
        if (succDialog?.isShowing == true || findViewById<FrameLayout>(R.id.openMaskLayout).visibility == View.VISIBLE) {
            mFloatView?.updateMasked(true)
        } else {
            mFloatView?.updateMasked(false)
        }
    }

    fun showCityNotMatch() {
        currentOperator.showCityNotMatch()
    }

    /**
     * These View callbacks forward to the panel of the current operator.
     */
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
        if (userOpenStsModel == null) {
            return
        }
        refreshQRCode()
        refreshStatusView()
    }

    /**
     * Opens the card detail of whichever panel is current.
     */
    fun openCurrentDetail() {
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

    /**
     * Empty input does nothing. The fixed default string is rendered once and then reused; any
     * other string builds a new bitmap, shows it, then recycles the previous one.
     */
    fun showQRCode(code: String?) {
        if (TextUtils.isEmpty(code)) {
            return
        }
        val preBitmap = qrCodeBitmap
        if ("ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890".equals(code)) {
            if (barcodeBitmap == null) {
                barcodeBitmap = MpcBitmapUtil.createQRCodeBitmap(code, qrCodeWidth, qrCodeWidth)
            }
            if (barcodeBitmap != null) {
                currentOperator.getCurrentQRCodeView().setImageBitmap(barcodeBitmap)
            }
            return
        }

        qrCodeBitmap = MpcBitmapUtil.createQRCodeBitmap(code, qrCodeWidth, qrCodeWidth)
        if (qrCodeBitmap != null) {
            currentOperator.getCurrentQRCodeView().setImageBitmap(qrCodeBitmap)
            // The old bitmap is recycled only after the ImageView holds the new one, so the view
            // never draws a recycled bitmap; a failed render keeps the old one on screen.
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
            if ("1" == userSts) {
                lastOrderIdAndStatus =
                    OfflineCodeUtils.getLastOrderIdAndStatus(cityStatus!!.cityCode!!, "metro")!!
                offLineData = OfflineCodeUtils.getOfflineCode(cityStatus!!.cityCode!!, "metro")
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

    /**
     * The filter matches the action the silent-push sender broadcasts locally; see
     * broadcastReceiver for the handling.
     */
    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(this, "乘车码主页", "JR010505002100090046")

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("android.intent.action.METRO_SILENCE"))
    }

    /**
     * 跳转到城市列表页
     */
    fun openCityList() {
        MpcStatisticUtil.commonClick("JR010505002100090046", "qZIo", "3")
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
        startActivityForResult(intent, closeRequestCode)
    }

    override fun hideLoading() {}

    override fun showLoading() {}

    /**
     * This and the callbacks below have empty bodies, so calling them on the activity leaves the
     * screen unchanged; panel updates happen through the operators.
     */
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

    /**
     * Drives the metro panel: each show method sets its icon, text and primary button, and the
     * class also handles the QR responses and error codes that decide the page's state.
     */
    inner class MetroOperator : StatusOperator() {
        override fun getCurrentQRCodeView(): ImageView {
            return findViewById(R.id.metroQRCodeIv)
        }

        /**
         * "Continue" clears busRequested, which makes isCityMismatch return false, saves the tip
         * flag for this city and reloads, so the mismatch panel does not come back on the next
         * refresh.
         */
        override fun showCityNotMatch() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_icon_location)
            findViewById<TextView>(R.id.metroStatusTipTv).text = getString(R.string.mpc_home_status_location, RiskInfoProxy.getCity())
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).text = "继续使用"
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                busRequested = false
                OfflineCodeUtils.saveCityMatchTip(cityStatus!!.cityCode!!, MpcCardType.METRO.type.toString())
                loadOpenStatus()
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * An unpaid order picks the text without the usage permission; the primary button
         * withdraws the close request.
         */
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

        /**
         * The reopen button needs a network, then starts the open flow.
         */
        override fun showClosed() {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_yw0az, MpcExposureData.code_945018)
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_close_empty_box)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_closed)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_reopen)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                if (!MpcCommonUtil.isNetConnected()) {
                    ToastUtil.showMessage("未连接网络")
                    return@setOnClickListener
                }
                MpcStatisticUtil.commonClick("JR010505002100090046", "8TxH", "945018")
                startOpenFlow()
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * Saves the refresh period and goods type first so they apply even if the response blocks
         * use. Blocking checks then run in order: status 0, 2, 3, 4, blacklist, no access,
         * arrears; each stops both loops and returns. Example: status "1", no blacklist, access
         * "1", no arrears and period "60" sets refreshPeriod to 60, draws the code and restarts
         * both loops.
         */
        fun handleQRCodeResponse(model: NJMetroQRCodeModel) {
            // The response's status replaces the stored one, so methods that read userOpenStsModel
            // later see the latest value; this needs the model to be non-null.
            userOpenStsModel!!.userSts = model.userSts

            if (!TextUtils.isEmpty(model.qrCodeRefreshPeriod) && TextUtils.isDigitsOnly(model.qrCodeRefreshPeriod)) {
                //将二维码刷新周期存入本地
                OfflineCodeUtils.saveRefreshPeriod(cityStatus!!.cityCode!!, model.qrCodeRefreshPeriod)
            }

            if (!TextUtils.isEmpty(model.goodsTypeCd)) {
                goodsType = model.goodsTypeCd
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
            // A blacklisted user with an arrears account sees the unpaid panel with that account;
            // without one, the risk panel.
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

            // Without access, an arrears order shows the unpaid panel, anything else the failure
            // state.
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
            // A valid server period replaces the current one and both loops restart;
            // refreshStatusView below removes this posting and queues the refresh again, so one
            // stays pending.
            if (!TextUtils.isEmpty(model.qrCodeRefreshPeriod) && TextUtils.isDigitsOnly(model.qrCodeRefreshPeriod)) {
                //获取到二维码刷新周期则重新覆盖刷新周期
                refreshPeriod = Integer.parseInt(model.qrCodeRefreshPeriod)
                stopAllRefresh()
                resetStatusView()
            }
            // Status values not matched above reach this point without drawing a code or
            // restarting timers.
            if ("1" == model.userSts) {
                showQRCode(model.qrCode)
                showQRLoadSuccess()
                refreshStatusView()
                startRefreshOrder()
            }
        }

        /**
         * On success the header is refreshed, the response decides the panel and then
         * saveOfflineCode stores or clears offline data from the same response; both outcomes
         * close any open alert dialog first.
         */
        override fun requestQRCode() {
            MpcRequest.requestGenerateNjMetroQrCode(this@MpcHomeV2Activity,
                    cityStatus!!.cityCode!!, MpcCardType.METRO.type.toString(),
                    object : ResponseListener {
                        override fun success(code: String, response: Any) {
                            dismissAlertDialog()
                            if (response is NJMetroQRCodeModel) {
                                updateHead()
                                handleQRCodeResponse(response)
                                saveOfflineCode(response)
                            }
                        }

                        override fun failed(code: String, msg: String) {
                            dismissAlertDialog()
                            updateHead()
                            handleQRCodeErrorCode(code, msg)
                        }

                        // On a transport error the failure state is shown only when the offline
                        // code can no longer serve the QR page, so a valid offline code stays on
                        // screen.
                        override fun error(error: Any, msg: String) {
                            super.error(error, msg)
                            if (!MpcCommonUtil.isOfflineAvailableInQRCodePage(offLineData)) {
                                showQRFailed()
                            }
                        }

                        override fun end() {
                            super.end()
                        }
                    })
        }

        /**
         * Every error code drops offline data and shows the default code first. 5002 and 5011 show
         * maintenance, with the message "1" turning on the unpaid flag; 3640, 3650, 2008, 3003 and
         * 3004 each stop both loops with their own panel or dialog. Any other code shows the
         * failure state but leaves the timers running, so the next tick retries.
         */
        fun handleQRCodeErrorCode(code: String?, msg: String?) {
            clearOfflineCode()
            showDefaultQRCode()
            //处理异常情况
            if ("5002" == code) {
                stopAllRefresh()
                showQRMaintain()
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

                showAlertDialog(msg!!)

            } else if ("3003" == code) {
                stopAllRefresh()
                showError3003()

            } else if ("3004" == code) {
                stopAllRefresh()
                showError3004()
            } else {
                showQRFailed()
            }
        }

        /**
         * Shows or hides the unpaid marker in the metro panel.
         */
        override fun showHasUnpayFlag(show: Boolean) {
            findViewById<TextView>(R.id.metroNoPayTv).visibility = if (show) View.VISIBLE else View.GONE
        }

        /**
         * The primary button opens the network settings; the second text retries the QR request
         * once a connection is back.
         */
        override fun showNoNetwork() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_icon_no_connection)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_no_connection)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), false)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText("去设置")
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { JumpHelper.openNetworkSetting(this@MpcHomeV2Activity) }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.metroStatusSecondTv).setOnClickListener {
                if (MpcCommonUtil.isNetConnected()) {
                    requestQrCode()
                } else {
                    ToastUtil.showMessage("未连接网络")
                }
            }

        }

        /**
         * Same reopen action as startOpenFlow, except the city is marked opened only when the flow
         * reports success.
         */
        override fun showClosedByAdmin() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_close_empty_box)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_closed_by_admin)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_reopen)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                if (!MpcCommonUtil.isNetConnected()) {
                    ToastUtil.showMessage("未连接网络")
                    return@setOnClickListener
                }
                MpcOpenUtil.setOpenCityParams(
                    cityStatus!!.cityCode!!,
                    cityStatus!!.cityName!!,
                    MpcCardType.METRO.type.toString()
                )
                MpcOpenUtil.startOpen2(this@MpcHomeV2Activity) { success, msg ->
                    if (success) {
                        cityOpened = true
                    }
                }
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * 3003 and 3004 share this layout and differ only in the text; both lead to the open flow.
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
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { finish() }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * The button starts risk verification, whose result arrives under requestCode.
         */
        fun showError3640() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_ic_need_verify)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_error_3640)
            styleStatusButton(findViewById(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_to_verify)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { startRiskVerify() }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * Shows the "refreshed" label with the refresh control disabled for 2000 ms, then restores
         * the clickable "refresh" label through the title view.
         */
        override fun showQRLoadSuccess() {
            showQRStatusLayer(false)
            showStatusLayer(false)
            findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refreshed_icon)
            findViewById<TextView>(R.id.metroRefreshOpTv).setText(getString(R.string.mpc_home_qrcode_refreshed))
            findViewById<TextView>(R.id.metroRefreshOpTv).setTextColor(resources.getColor(R.color.color_666666))
            findViewById<TextView>(R.id.metroRefreshOpTv).setClickable(false)
            findViewById<ImageView>(R.id.metroRefreshOpIv).setClickable(false)
            postDelayedOnTitle(Runnable {
                findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refresh_icon)
                findViewById<TextView>(R.id.metroRefreshOpTv).setText(getString(R.string.mpc_home_qrcode_refresh_period))
                findViewById<TextView>(R.id.metroRefreshOpTv).setTextColor(resources.getColor(R.color.color_1F86ED))
                findViewById<TextView>(R.id.metroRefreshOpTv).setClickable(true)
                findViewById<ImageView>(R.id.metroRefreshOpIv).setClickable(true)
            }, 2000)
        }

        /**
         * Shows the failure overlay on the code, then after 2000 ms reports an exposure and makes
         * the refresh control clickable again.
         */
        override fun showQRFailed() {
            showQRStatusLayer(true)
            findViewById<ImageView>(R.id.metroQRStatusIv).setImageResource(R.drawable.mpc_home_icon_fail)
            findViewById<TextView>(R.id.metroQRStatusTv).setText(getString(R.string.mpc_home_qrcode_fail))
            findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refreshed_icon)
            findViewById<TextView>(R.id.metroRefreshOpTv).setText(getString(R.string.mpc_home_qrcode_refreshed_fail))
            findViewById<TextView>(R.id.metroRefreshOpTv).setTextColor(resources.getColor(R.color.color_666666))
            findViewById<TextView>(R.id.metroRefreshOpTv).setClickable(false)
            findViewById<ImageView>(R.id.metroRefreshOpIv).setClickable(false)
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

        /**
         * Shows the rotating loading overlay; showQRStatusLayer clears the rotation on its next
         * call.
         */
        override fun showQRLoading() {
            showQRStatusLayer(true)
            findViewById<ImageView>(R.id.metroQRStatusIv).setImageResource(R.drawable.mpc_home_icom_loading)
            findViewById<TextView>(R.id.metroQRStatusTv).setText(R.string.mpc_home_qrcode_loading)
            val animation = AnimationUtils.loadAnimation(this@MpcHomeV2Activity, R.anim.mpc_rotate_anim)
            animation.interpolator = LinearInterpolator()
            findViewById<ImageView>(R.id.metroQRStatusIv).startAnimation(animation)
            findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refreshing_icon)
            findViewById<TextView>(R.id.metroRefreshOpTv).let {
                it.setText(getString(R.string.mpc_home_qrcode_refreshing))
                it.setTextColor(resources.getColor(R.color.color_1F86ED))
            }
            findViewById<ImageView>(R.id.metroRefreshOpIv).isClickable = false
            findViewById<TextView>(R.id.metroRefreshOpTv).isClickable = false
        }

        /**
         * Sets cardValid to "0" so the city list later receives it, then shows the maintenance
         * overlay and re-enables refresh after 2000 ms.
         */
        override fun showQRMaintain() {
            cardValid = "0"
            showQRStatusLayer(true)
            findViewById<ImageView>(R.id.metroQRStatusIv).setImageResource(R.drawable.mpc_home_icon_maintain)
            findViewById<TextView>(R.id.metroQRStatusTv).setText(R.string.mpc_home_qrcode_maintain)
            findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refreshed_icon)
            findViewById<TextView>(R.id.metroRefreshOpTv).let {
                it.setText(getString(R.string.mpc_home_qrcode_refreshed_fail))
                it.setTextColor(resources.getColor(R.color.color_666666))
            }
            findViewById<TextView>(R.id.metroRefreshOpTv).isClickable = false
            findViewById<ImageView>(R.id.metroRefreshOpIv).isClickable = false
            postDelayedOnTitle({
                MpcStatisticUtil.exposureEvent(
                    MpcExposureData.code_kF7, MpcExposureData.code_OjUp, MpcExposureData.code_945008
                )
                findViewById<ImageView>(R.id.metroRefreshOpIv).setImageResource(R.drawable.mpc_home_qrcode_refresh_icon)
                findViewById<TextView>(R.id.metroRefreshOpTv).let {
                    it.setText(getString(R.string.mpc_home_qrcode_refresh_period))
                    it.setTextColor(resources.getColor(R.color.color_1F86ED))
                }
                findViewById<TextView>(R.id.metroRefreshOpTv).isClickable = true
                findViewById<ImageView>(R.id.metroRefreshOpIv).isClickable = true
            }, 2000)
        }

        /**
         * Turns the overlay on the code on or off and stops any loading spin; turning it on also
         * hides the status panel, so the two layers never show together.
         */
        override fun showQRStatusLayer(flag: Boolean) {
            findViewById<ImageView>(R.id.metroQRStatusIv).clearAnimation()
            findViewById<ImageView>(R.id.metroQRCodeMaskIv).visibility = if (flag) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.metroQRStatusLayout).visibility = if (flag) View.VISIBLE else View.GONE
            if (flag) {
                findViewById<FrameLayout>(R.id.metroStatusLayout).visibility = View.GONE
            }
        }

        /**
         * The only action offered is leaving the page.
         */
        override fun showRisk() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_icon_risk)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_risk)
            styleStatusButton(findViewById<Button>(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_back)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener({ finish() })
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * With an account present the account is shown and the pay button is invisible with an
         * empty listener; without one the button opens the unpaid bill list.
         */
        override fun showUnpaid(account: String?) {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_icon_topay)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_unpaid_bill)
            styleStatusButton(findViewById<Button>(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_to_pay)
            if (!TextUtils.isEmpty(account)) {
                findViewById<TextView>(R.id.metroAccountTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.metroAccountTv).setText(String.format("(账号:%s)", account))
            } else {
                findViewById<TextView>(R.id.metroAccountTv).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(account)) {
                findViewById<Button>(R.id.metroStatusPrimaryBtn).visibility = View.INVISIBLE
                findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { }
            } else {
                findViewById<Button>(R.id.metroStatusPrimaryBtn).visibility = View.VISIBLE
                findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                    MpcStatisticUtil.commonClick("JR010505002100090046", "50kqi44", "7")
                    openRecordUnpay()
                }
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * Hides the account line on every call, so showUnpaid has to set it afterwards; turning
         * the layer on hides the QR overlay and makes the primary button visible again.
         */
        override fun showStatusLayer(flag: Boolean) {
            findViewById<FrameLayout>(R.id.metroStatusLayout).visibility = if (flag) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.metroAccountTv).visibility = View.GONE
            if (flag) {
                findViewById<LinearLayout>(R.id.metroQRStatusLayout).visibility = View.GONE
                findViewById<Button>(R.id.metroStatusPrimaryBtn).visibility = View.VISIBLE
            }
        }

        /**
         * Removes every "市" from the city name; an empty result leaves the header unchanged.
         * Example: "南京市" shows "南京" and the title "南京地铁", unless a cached card entry provides its
         * own title and icon.
         */
        override fun updateHead() {
            //设置城市
            cityStatus!!.cityName!!
                .replace("市", "")
                .takeIf { it.isNotEmpty() }
                ?.also { cityName ->
                    findViewById<TextView>(R.id.cityNameTv).text = cityName
                    var title = String.format("%s地铁", cityName)
                    //如果有缓存的卡片配置，则用其标题和图标覆盖
                    var icon = ""
                    MpcSPUtil.getCardInfo(cityStatus!!.cityCode!!, MpcCardType.METRO.type.toString(), title).also {
                        if (it != null) {
                            title = it.first ?: title
                            icon = it.second ?: ""
                        }
                    }
                    findViewById<TextView>(R.id.metroTitleTv).text = title
                    ImageLoader.load(icon,
                        RequestOptions().placeholder(R.drawable.mpc_icon_train).error(R.drawable.mpc_icon_train),
                        findViewById<ImageView>(R.id.metroLogoIv)
                    )
                }
        }
    }

    /**
     * Drives the bus panel through the synthetic layout properties. updateHead and requestQRCode
     * are empty, so while this operator is current the online path of refreshQRCode sends no
     * request, and its show methods set no button listeners.
     */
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
            TextViewCompat.setTextAppearance(busStatusPrimaryBtn, R.style.mpcBtnCommonWhite)
            busStatusPrimaryBtn.setText(R.string.mpc_request_bill_network_error_button)
            busStatusSecondTv.visibility = View.VISIBLE
        }

        fun handleQRCodeResponse() {

        }

        override fun showQRLoadSuccess() {
            showQRStatusLayer(false)
            showStatusLayer(false)
            busRefreshOpIv.setImageResource(R.drawable.mpc_home_qrcode_refreshed_icon)
            busRefreshOpTv.text = getString(R.string.mpc_home_qrcode_refreshed)
            busRefreshOpTv.setTextColor(resources.getColor(R.color.color_666666))
            busRefreshOpTv.setClickable(false)
            busRefreshOpIv.setClickable(false)
            // Posted on handler rather than the title view, so cleanLoopTask, onStop and onDestroy
            // remove this label reset when they clear handler.
            handler!!.postDelayed({
                busRefreshOpIv.setImageResource(R.drawable.mpc_home_qrcode_refresh_icon)
                busRefreshOpTv.text = getString(R.string.mpc_home_qrcode_refresh)
                busRefreshOpTv.setTextColor(resources.getColor(R.color.color_1F86ED))
                busRefreshOpTv.setClickable(true)
                busRefreshOpIv.setClickable(true)
            }, 2000
            )
        }

        override fun showQRStatusLayer(flag: Boolean) {
            busQRStatusIv.clearAnimation()
            busQRCodeMaskIv.visibility = if (flag) View.VISIBLE else View.GONE
            busQRStatusLayout.visibility = if (flag) View.VISIBLE else View.GONE
            if (flag) {
                busStatusLayout.visibility = View.GONE
            }
        }

        /**
         * Turning the status panel on hides the QR overlay; turning it off leaves the overlay as
         * it was.
         */
        override fun showStatusLayer(flag: Boolean) {
            busStatusLayout.visibility = if (flag) View.VISIBLE else View.GONE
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

        override fun getCurrentQRCodeView(): ImageView {
            return findViewById(R.id.busQRCodeIv)
        }

        /**
         * Shows the located city in the message with a back label; no click listener is set here.
         */
        override fun showCityNotMatch() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.busStatusIv).setImageResource(R.drawable.mpc_home_icon_location)
            findViewById<TextView>(R.id.busStatusTipTv).text = getString(R.string.mpc_home_status_location, RiskInfoProxy.getCity())
            TextViewCompat.setTextAppearance(findViewById(R.id.busStatusPrimaryBtn), R.style.mpcBtnCommonBlue)
            findViewById<Button>(R.id.busStatusPrimaryBtn).setText(R.string.mpc_home_status_back)
            findViewById<TextView>(R.id.busStatusSecondTv).visibility = View.VISIBLE
        }
    }
}
