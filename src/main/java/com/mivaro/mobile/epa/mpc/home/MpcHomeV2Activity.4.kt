package com.mivaro.mobile.epa.mpc.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.advert.MpcAdvertModel
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.model.NJMetroQRCodeModel
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.open.MpcOpenActivity
import com.mivaro.mobile.epa.mpc.utils.DPUtils
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.mpc.view.MpcNotificationView
import java.util.ArrayList
import org.json.JSONArray

/**
 * 首页
 */

class MpcHomeV2Activity : MpcBaseActivity(), HomeContract.View, View.OnClickListener {

    companion object {
        // 最前面Activity
        var currentActivity: Activity? = null
        var activeCount: Int = 0
    }

    // 定义整个activity布局
    lateinit var topView: LinearLayout
    lateinit var bottomView: LinearLayout
    // 定义metroView布局
    lateinit var metroOperator: MetroOperator
    // 定义busView布局
    lateinit var busOperator: BusOperator
    // 当前要操作的View
    lateinit var currentOperator: StatusOperator
    // 当前用户状态
    var userOpenStatus: UserOpenStsModel? = null
    // 当前城市状态
    var cityStatus: CityStatus? = null
    // 二维码
    private var qrCodeBitmap: Bitmap? = null
    // 条形码
    private var barcodeBitmap: Bitmap? = null

    private var hasLoadedStatus: Boolean = false

    private var cityOpened: Boolean = false

    private var alertDialog: CustomAlertDialog? = null

    // 浮窗视图
    private var floatView: MpcHomeFloatView? = null

    private var promotionUrl: String? = null
    private var lineQueryUrl: String? = null

    lateinit var homePresenter: HomePresenter
    private var offlineModel: MpcHomeOfflineModel? = null
    // 二维码宽度
    private var qrCodeWidth: Int = 0
    // 开通页面的request code
    private val requestCode = 1
    // 支付欠费页面的request code
    private val payRequestCode = 2
    // 销户流程中绑卡的request code
    private val closeRequestCode = 3

    private var openStatus: String? = null

    private var notifyShowing: Boolean = false

    private var broadcastReceiver: BroadcastReceiver? = null

    lateinit var cardValid: String

    var handler: Handler? = null
    // 二维码是否继续刷新
    private var refreshQRCodeContinue: Boolean = false
    // 离线码是否继续刷新
    private var refreshOrderContinue: Boolean = false
    // 刷新二维码的任务
    lateinit var refreshQRCodeTask: Runnable
    // 离线码倒计时任务
    private var countdownTask: Runnable? = null

    fun initData() {
        // The QR code is drawn 200dp wide, converted to pixels for this screen.
        qrCodeWidth = DPUtils.dp2Px(this@MpcHomeV2Activity, 200)
        homePresenter = HomePresenter()
        homePresenter.bindView(this)
        loadUserStatus()
        loadCityStatus()
        checkNotificationSetting()
        loadOfflineCode()
        // 标记当前正在地铁主页面
        MpcUtil.setMetroShowing(true)
        handleOrderIntent()
        floatView = MpcHomeFloatView(this@MpcHomeV2Activity)
    }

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
        // The listener removes itself on its first call, so these measurements and
        // applyOpenStatus() run once, after the first layout pass has given the views real sizes.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older releases need the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < 16) {
                    val rootLayout = findViewById<FrameLayout>(R.id.contentLayout)
                    rootLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                } else {
                    val rootLayout = findViewById<FrameLayout>(R.id.contentLayout)
                    rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                // 获取通知view的高度
                notifyViewHeight = findViewById<MpcNotificationView>(R.id.notificationView).measuredHeight
                // A view that has not been measured, for example one that is gone, reports 0, so a
                // fixed 32dp is used instead.
                if (notifyViewHeight == 0) {
                    notifyViewHeight = DPUtils.dp2Px(this@MpcHomeV2Activity, 32)
                }
                // 获取contentView的顶距
                contentViewTop = findViewById<FrameLayout>(R.id.contentLayout).top
                // 获取metroView的布局高度
                contentViewHeight = findViewById<LinearLayout>(R.id.metroLayout).measuredHeight
                containerHeight = findViewById<LinearLayout>(R.id.containerLayout).measuredHeight
                // Fixed heights: 48dp minimum divider and 68dp bottom area.
                minDividerHeight = DPUtils.dp2Px(this@MpcHomeV2Activity, 48)
                bottomHeight = DPUtils.dp2Px(this@MpcHomeV2Activity, 68)

                applyOpenStatus()
            }
        })
        reportHomeExposure()
    }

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
        // Only titles that match turn an entry on. An empty list falls back to the configured
        // line-query URL, with records shown and promotions hidden.
        if (bottomIconList.isNotEmpty() && bottomIconList.size > 0) {
            for (model in bottomIconList) {
                if ("路线查询" == model.title || "线路查询" == model.title) {
                    isQueryLine = true
                    // A matching entry with a null linkUrl throws here.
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
        // An empty stored value gets the same defaults as an empty icon list.
        if (TextUtils.isEmpty(bottomIconJsonStr)) {
            lineQueryUrl = MpcNetworkConfig.getInstance().lineQueryUrl
            setMetroLineQueryVisible(true)
            showMetroPromotion(false)
            showMetroRecord(true)

        } else {
            // Malformed stored JSON throws JSONException, which is not caught here.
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
        // Only the first suspend entry is shown; its image URL, link and title must all be
        // non-null.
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
            offlineModel = null
            OfflineCodeUtils.del(cityStatus!!.cityCode!!, "metro")
            return
        }
        if ("0" == model.offlineFlag) {
            offlineModel = null
            OfflineCodeUtils.del(cityStatus!!.cityCode!!, "metro")
            return
        }
        // 获取离线码失效时间
        var offlineCodePeriod: Int = 0
        // A null period makes isDigitsOnly throw, and an empty or overflowing one makes toInt()
        // throw; all of these are caught and leave the period at 0, which fails the check below.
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
            offlineModel = MpcHomeOfflineModel()
            offlineModel!!.metroData = model.businessData
            offlineModel!!.userDataStart = model.userDataHead
            offlineModel!!.userDataEnd = model.userDataTail
            offlineModel!!.privateKey = model.userPrivateKey
            offlineModel!!.offlineNum = model.offlineCodeCnt
            offlineModel!!.offlineTime = offlineCodePeriod
            // 请求时服务器时间
            offlineModel!!.dataTime = SyncServerTimeUtil.getSyncServerTime().time
            OfflineCodeUtils.save(cityStatus!!.cityCode!!, "metro", offlineModel!!.toJsonString())
        } else {
            clearOfflineCode()
        }
    }

    /**
     * 根据用户开通状态设置View
     */
    fun applyUserStatus() {
        // Any running refresh is stopped first, and only status "1" restarts it, so the other
        // states never keep refreshing a code. An unknown status leaves the refresh stopped and
        // the arrears flag unchanged.
        stopAllRefresh()
        if ("1" == userOpenStatus!!.userSts) {
            refreshStatusView()
            setUnpayFlagVisible("1" == userOpenStatus!!.hasArrears)
        } else if ("2" == userOpenStatus!!.userSts) {
            currentOperator.showCloseIng("1" == userOpenStatus!!.hasArrears)
            setUnpayFlagVisible("1" == userOpenStatus!!.hasArrears)
        } else if ("3" == userOpenStatus!!.userSts) {
            currentOperator.showClosed()
            setUnpayFlagVisible("1" == userOpenStatus!!.hasArrears)
        } else if ("4" == userOpenStatus!!.userSts) {
            currentOperator.showClosedByAdmin()
            setUnpayFlagVisible("1" == userOpenStatus!!.hasArrears)
        }
    }

    /**
     * The reference is cleared, so a second call does nothing.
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
        // Cleared again in onDestroy(), so it points only at a live instance.
        currentActivity = this
        // FLAG_SECURE keeps this screen out of screenshots and recent-apps thumbnails.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val attributes = window.attributes
        // Brightness is set to 90% for this window only.
        attributes.screenBrightness = 0.9f
        setContentView(R.layout.mpc_activity_home_v2)
        // initView() must run first: it creates the operators and layouts that the loaders started
        // in initData() act on.
        initView()
        initData()
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(this, "乘车码主页", "JR010505002100090046")
        // 使用LocalBroadcast时注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        homePresenter.unbindView()
        stopAllRefresh()
        handler!!.removeCallbacksAndMessages(null)
        handler = null
        currentActivity = null
    }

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
        handler!!.removeCallbacks(countdownTask)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only intents carrying both extras reload the page; others are ignored. setIntent() makes
        // getIntent() return the new intent for the reloads below.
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

            } else if (resultCode == activeCount) {
                finish()
            }
        }
        // When the card binding in the close flow succeeds, the user is marked as closing ("2")
        // locally and the stored offline code is dropped.
        if (requestCode == closeRequestCode && resultCode == Activity.RESULT_OK) {
            val status = userOpenStatus
            if (status != null) {
                status.userSts = "2"
            }

            clearOfflineCode()

            cityOpened = true
        }
        // Any result from the arrears payment page sets cityOpened, whether or not the payment
        // succeeded.
        if (requestCode == payRequestCode) {
            cityOpened = true
        }
    }

    override fun onClick(v: View?) {
        // A null view throws here.
        if (v!!.id == R.id.cityChangeLayout) {
            openCityList()
        }
    }

}
