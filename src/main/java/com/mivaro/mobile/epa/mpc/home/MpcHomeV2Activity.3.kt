package com.mivaro.mobile.epa.mpc.home

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity
import com.mivaro.mobile.epa.mpc.bill.io.MpcIOStatusActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.model.TripOrderModel
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.risk.RiskVerifyActivity
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.NotificationUtils
import com.mivaro.mobile.epa.mpc.view.popmenu.MenuItem
import com.mivaro.mobile.epa.mpc.view.popmenu.PopupMenu
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MpcHomeV2Activity : MpcBaseActivity(), HomeContract.View, View.OnClickListener {
    lateinit var currentOperator: StatusOperator
    lateinit var busOperator: BusOperator
    lateinit var metroOperator: MetroOperator

    lateinit var homePresenter: HomePresenter

    internal lateinit var topView: LinearLayout
    internal lateinit var bottomView: LinearLayout

    private var floatView: MpcHomeFloatView? = null

    var contentLayoutInitialed: Boolean = false
    internal var containerHeight = 0
    internal var minDividerHeight = 0
    internal var bottomHeight = 0
    internal var contentViewHeight = 0 // 高
    internal var contentViewTop = 0 // 上
    internal var notifyViewHeight = 0
    internal var qrCodeWidth = 0
    internal var originBottomMarginTop = 0

    var TAG = "MpcHomeV2Activity"

    private val requestCode: Int

    var currentCodeType = 0
    var refreshPeriod = 0
    var goodsType: String
    var lastOrderIdAndStatus: String
    var mockCityNo: String
    var mockCityName: String

    private var dataLoaded = false

    var handler: Handler? = null
    var refreshQRCodeContinue = false
    var refreshOrderContinue = false
    val refreshOrderPeriod: Long
    var refreshQRCodeTask: Runnable
    private var countdownTask: Runnable

    /**
     * The getter applies !! to handler, so reading it before handler is assigned throws a
     * NullPointerException; it never returns null.
     */
    val loopHandler: Handler?
        get() = handler!!

    var succDialog: Dialog? = null

    companion object {
        var currentActivity: Activity? = null
    }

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
     * The popup is built once and reused, so the item list and the channel check only take effect
     * on the first call. Later calls only hide the red dot and show it again.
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

        // menuItems must be non-null here or this throws.
        menuItems!!.clear()

        menuItems!!.add(MenuItem(0,"帮助中心"))

        menuItems!!.add(MenuItem(1,"注销服务"))

        // Ids 0 to 4 must match the branches of onItemSelected below. Id 2 exists only on the Epa
        // channel.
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
                        when (item.getItemId()) {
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
     * Tapping while metroOperator is already current opens the card detail (statistic "1").
     * Otherwise metroOperator becomes current and the views swap (statistic "2").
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
     * Mirror of changeToBus, keyed on busOperator and opening the second card detail.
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
     * removeCallbacksAndMessages(null) drops every pending post on this handler, including
     * refreshQRCodeTask and countdownTask.
     */
    fun cleanLoopTask() {
        if (loopHandler != null) {
            loopHandler!!.removeCallbacksAndMessages(null)
        }
    }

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
     * Scheduled refreshing stops before a new code is fetched by hand.
     */
    fun doRefreshByHand(v: View) {
        MpcStatisticUtil.commonClick("JR010505002100090046",
                "OjUp",
                "945008")
        stopAllRefresh()
        refreshQRCode()
    }

    /**
     * cityStatus and its cityCode must be non-null or this throws. The outcome comes back through
     * requestCode.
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

    fun showOpenSuccessDialog() {
        // Keeps a second success dialog from stacking on one already showing.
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
                // Once data is loaded and notifications are off, the float view is unmasked and
                // notification permission is asked for. Otherwise the open mask is shown.
                if (dataLoaded && !NotificationUtils.isNotificationEnable(this@MpcHomeV2Activity)) {
                    if (floatView != null) {
                        floatView!!.updateMasked(false)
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
                if (floatView != null) {
                    floatView!!.updateMasked(false)
                }
                onHelpClick()
            }
        })
        succDialog!!.setOnDismissListener { }
        // Only a back press or outside tap reaches here. The buttons call dismiss(), which does
        // not fire onCancel, so each button unmasks the float view itself where needed.
        succDialog!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                if (floatView != null) {
                    floatView!!.updateMasked(false)
                }
            }
        })
        succDialog!!.setCancelable(true)
        succDialog!!.show()
    }

    private var menuItems: ArrayList<MenuItem>? = null

    private var popupMenu: PopupMenu? = null

    var selectedCity: String
    var cityStatus: CityStatus? = null

    var openStatus: String
    var userOpenStsModel: UserOpenStsModel? = null

    private fun reportOpenExposure() {
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                MpcExposureData.code_yw0az,
                MpcExposureData.code_945013)
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                MpcExposureData.code_yw0az,
                MpcExposureData.code_945015)
        // The 945014 exposure is Epa-only, matching the menu item that is added only on the Epa
        // channel.
        if (MpcInfo.isEpa()) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7,
                    MpcExposureData.code_yw0az,
                    MpcExposureData.code_945014)
        }
    }

    /**
     * Cancelling finishes the activity, so the user either goes on to open the service or leaves.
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

    private fun openBillDetail(orderId: String?) {
        MpcBillDetailActivity.actionStart(this, "03", orderId)
    }

    private fun openIoStatus(tripOrderModel: TripOrderModel?) {
        MpcIOStatusActivity.start(this, tripOrderModel)
    }

    /**
     * Only one pending QR refresh is kept, because any earlier post is removed before re-posting.
     * refreshPeriod is in seconds: 30 gives 30000 ms, and 0 posts with no delay. When metro is not
     * showing, the continue flag is left as it was.
     */
    private fun startRefreshQRCode() {
        if (!MpcUtil.isMetroShowing()) {
            return
        }
        refreshQRCodeContinue = true
        handler!!.removeCallbacks(refreshQRCodeTask)
        handler!!.postDelayed(refreshQRCodeTask, refreshPeriod * 1000L)
    }

    /**
     * refreshOrderPeriod is already in milliseconds. The continue flag is set even when handler is
     * null and nothing gets posted.
     */
    private fun startRefreshOrder() {
        if (!MpcUtil.isMetroShowing()) {
            return
        }
        refreshOrderContinue = true
        if (null != handler) {
            handler!!.removeCallbacks(countdownTask)
            handler!!.postDelayed(countdownTask, refreshOrderPeriod)
        }
    }

    /**
     * Any String posted on EventBus arrives here on the main thread. Only "refresh" acts, and only
     * while the activity is not destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleRefreshEvent(event: String) {
        if ("refresh" == event && !ActivityLifeCycleUtil.isActivityDestory(this)) {
            refreshQRCode()
        }
    }
}
