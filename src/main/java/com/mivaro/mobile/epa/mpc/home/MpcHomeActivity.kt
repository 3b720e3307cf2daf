/*
 * Shows the transit QR code screen. When a usable offline cache exists it draws an offline code
 * from cached key data. When the device is online it also asks the server for an online code and a
 * user state, which decides whether the code, a reminder panel or a status panel is shown.
 * onResume reloads the offline cache from preferences, runs initData, and registers for EventBus
 * "refresh" events and a local broadcast carrying a transaction. onPause undoes those
 * registrations, stops the background service and persists or clears the cache, including the
 * offlineNum count that each drawn offline code decrements.
 */
package com.mivaro.mobile.epa.mpc.home

import android.app.AppOpsManager
import android.app.Dialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.advert.MpcNoticeActivity
import com.mivaro.mobile.epa.mpc.advert.sendAdvertRequest
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity
import com.mivaro.mobile.epa.mpc.bill.billlist.MpcBillListActivity
import com.mivaro.mobile.epa.mpc.close.MpcCloseActivity
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.open.MpcOpenActivity
import com.mivaro.mobile.epa.mpc.open.MpcOpenUtil
import com.mivaro.mobile.epa.mpc.utils.MpcBitmapUtil
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcNotificationView
import com.mivaro.mobile.epa.mpc.view.MpcPopupWindow
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class MpcHomeActivity : MpcBaseActivity() {

    /**
     * Offline key data from the last eligible server response, reloaded from preferences on every
     * onResume. It is null when the caching conditions failed, and its offlineNum drops by one for
     * each offline code drawn.
     */
    private var offlineModel: MpcHomeOfflineModel? = null

    /**
     * Side length in pixels of the QR image, set in initView before any code is drawn; showQrCode
     * uses it as the bitmap size.
     */
    private var qrCodeSize = 0
    /**
     * The bitmap now on screen, kept so showQrCode can recycle it once a replacement is displayed.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Read from the launching intent. When true, initView shows the menu red dot and onCreate
     * shows the success dialog, then the flag is reset to false.
     */
    private var showSuccess = false
    private var floatView: MpcHomeFloatView? = null

    /**
     * Together with designBaseWidth, scales the QR image to 440/750 of the screen width.
     */
    private val designWidth = 440
    private val designBaseWidth = 750
    /**
     * Request code for MpcOpenActivity; onActivityResult finishes this screen when that activity
     * returns result 100 for it.
     */
    private val openRequestCode = 200
    /**
     * Whether the notification permission dialog may appear. It is loaded from preferences in
     * onCreate and turned off for good by the dialog's close icon.
     */
    private var showNotificationReminder = true
    /**
     * Cleared once the user continues past the location reminder, so initData and handleUserState
     * skip the reminder for the rest of this instance's life.
     */
    private var shouldShowLocationRemind = true
    /**
     * Last user state from the server; the more menu offers its close entry only when this is "1".
     */
    private var userState = ""
    /**
     * Link opened by the crown entry. It is filled from the first suspend advert, or from network
     * config on the first click if still empty.
     */
    private var crownUrl = ""
    /**
     * isCityRestricted matches the located city against these entries by substring; a match
     * suppresses the location reminder.
     */
    private val restrictedCities = arrayListOf("句容", "溧水", "高淳", "扬州", "六合", "滁州", "马鞍山", "南京")

    /**
     * Handles the local METRO_SILENCE broadcast registered in onResume. Its "content" extra must
     * be JSON with transactionTimeStamp and, optionally, orderID.
     */
    private val metroSilenceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (ActivityLifeCycleUtil.isActivityDestory(this@MpcHomeActivity)) {
                return
            }
            val content = intent?.getStringExtra("content")
            if (content != null) {
                try {
                    val jsonObject = JSONObject(content)
                    val transactionTimeStamp = jsonObject.getString("transactionTimeStamp")
                    val orderId = jsonObject.optString("orderID")
                    // The timestamp is parsed in the device's default time zone. A parse failure,
                    // or a missing transactionTimeStamp, throws into the catch, so neither the
                    // detail page nor the statistic happens.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                    val transTime = dateFormat.parse(transactionTimeStamp).time
                    val serverTime = SyncServerTimeUtil.getSyncServerTime().time
                    // Opens the bill detail only when the transaction is within 300000 ms of
                    // synced server time, in either direction. For example, 12:00:00 against
                    // 12:04:59 differs by 299000 and opens; against 12:05:00 it differs by 300000
                    // and does not.
                    if (Math.abs(serverTime - transTime) < 5 * 60 * 1000) {
                        startBillDetail(orderId)
                    }
                    // The statistic is recorded whether or not the detail page opened, with server
                    // time formatted in the same pattern.
                    val map = HashMap<String, String>()
                    map["emodule"] = "地铁静默推送"
                    map["data"] = jsonObject.toString()
                    map["currentTime"] = dateFormat.format(serverTime)
                    MpcStatisticUtil.setData(map)
                } catch (e: Exception) {
                    // ignored
                }
            }
        }
    }

    /**
     * Opens the bill detail for one order. It is called by the broadcast and by an orderId extra
     * in onCreate or onNewIntent.
     */
    fun startBillDetail(orderId: String) {
        MpcBillDetailActivity.actionStart(this, "03", orderId)
    }

    /**
     * Opens the full bill list. startFilteredBillList differs only in its filter argument and is
     * used by the unpaid-bill reminder buttons.
     */
    fun startBillList() {
        MpcBillListActivity.actionStart(this, "00", "-1")
    }

    fun startFilteredBillList() {
        MpcBillListActivity.actionStart(this, "00", "01")
    }

    /**
     * Opens the system app details page for this package, where notifications can be enabled; the
     * notification dialog's open button calls it.
     */
    fun openAppNotificationSettings() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * Persists offline data only when every requirement holds: user state "1", all key fields
     * non-null, offlineFlag set, and both offlineNum and the parsed offlineTime positive.
     * Otherwise the in-memory model and the stored data are both cleared. For example, offlineTime
     * "30" with offlineNum 5 is cached, while offlineTime "abc" parses to 0 and clears.
     */
    fun cacheOfflineData(homeModel: MpcHomeModel) {
        var oLineTime = 0
        try {
            if (homeModel.offlineTime != null) {
                oLineTime = Integer.parseInt(homeModel.offlineTime)
            }
        } catch (e: Exception) {
            // ignored
        }
        if ("1" == homeModel.userState && homeModel.metroData != null && homeModel.userDataStart != null && homeModel.userDataEnd != null
                && homeModel.privateKey != null && homeModel.offlineFlag && homeModel.offlineNum > 0 && oLineTime > 0) {
            offlineModel = MpcHomeOfflineModel()
            offlineModel?.metroData = homeModel.metroData
            offlineModel?.userDataStart = homeModel.userDataStart
            offlineModel?.userDataEnd = homeModel.userDataEnd
            offlineModel?.privateKey = homeModel.privateKey
            offlineModel?.offlineNum = homeModel.offlineNum
            offlineModel?.offlineTime = oLineTime
            // dataTime stamps the cache with synced server time at the moment of the fetch.
            offlineModel?.dataTime = SyncServerTimeUtil.getSyncServerTime().time
            MpcSPUtil.saveMetroData(offlineModel!!)
        } else {
            offlineModel = null
            MpcSPUtil.clearMetroData()
        }
    }

    fun hideFloatView() {
        floatView?.hide()
    }

    /**
     * Returns true for an empty city or one containing any list entry. Callers show the location
     * reminder only on false, and only while shouldShowLocationRemind is still true.
     */
    fun isCityRestricted(): Boolean {
        val city = RiskInfoProxy.getCity()
        if (TextUtils.isEmpty(city)) {
            return true // unknown city: no location reminder
        }
        for (c in restrictedCities) {
            if (city.contains(c)) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the notification setting through reflection. On Android O and later it calls the
     * notification manager's internal service; from KitKat up to O it checks the
     * OP_POST_NOTIFICATION app op. Any exception, and any older version, yields true, so no dialog
     * appears.
     */
    fun areNotificationsEnabled(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.O) {
            try {
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val getService = notificationManager.javaClass.getDeclaredMethod("getService")
                getService.isAccessible = true
                val iNotificationManager = getService.invoke(notificationManager)

                val areEnabledMethod = iNotificationManager.javaClass.getDeclaredMethod("areNotificationsEnabledForPackage",
                        String::class.java, Int::class.java)
                areEnabledMethod.isAccessible = true
                return areEnabledMethod.invoke(iNotificationManager, applicationContext.packageName, applicationInfo.uid) as Boolean
            } catch (e: Exception) {
                // assume enabled
            }
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            try {
                val clz = AppOpsManager::class.java
                val checkOpNoThrow = clz.getMethod("checkOpNoThrow",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java)
                val op = clz.getDeclaredField("OP_POST_NOTIFICATION").get(Int::class.javaPrimitiveType)
                return checkOpNoThrow.invoke(appOps, op, applicationInfo.uid, applicationContext.packageName) == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                // assume enabled
            }
        }
        return true
    }

    /**
     * EventBus subscriber on the main thread, registered only between onResume and onPause. Only
     * the "refresh" string triggers a new code; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: String) {
        if ("refresh" == event) {
            if (ActivityLifeCycleUtil.isActivityDestory(this)) {
                return
            }
            refreshQrCode()
        }
    }

    /**
     * Prefers an offline code while the cache is usable, using up one count. Otherwise a network
     * connection is required to show loading and request an online code.
     */
    @Synchronized
    fun refreshQrCode() {
        if (MpcCommonUtil.isOfflineAvailable(offlineModel)) {
            // The count drops before the code is generated. A null result becomes "", so
            // showQrCode keeps the previous image.
            offlineModel!!.offlineNum--
            showQrCode(MpcBitmapUtil.createOfflineCode(offlineModel!!) ?: "")
            // An offline refresh goes straight to the two-second refreshed state, since no request
            // is pending.
            resetRefreshButton()
        } else {
            if (!MpcCommonUtil.isNetConnected()) {
                showNoConnectionRemind()
                return
            }
            showLoading()
            this.requestQrCode()
        }
    }

    /**
     * Runs on each onResume and after the location reminder's continue link. With a usable offline
     * cache it shows either the location reminder or an offline code at once; otherwise it shows
     * loading or the no-connection panel. Whenever online it also requests a fresh online code,
     * adverts and the float ad, and their results may replace what was drawn here.
     */
    fun initData() {
        if (MpcCommonUtil.isOfflineAvailable(offlineModel)) {
            if (!isCityRestricted() && shouldShowLocationRemind) {
                showLocationRemind()
            } else {
                // The service starts only when a code is actually shown, and onPause stops it.
                startQrService()
                findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.remindLayout).visibility = View.GONE
                offlineModel!!.offlineNum--
                showQrCode(MpcBitmapUtil.createOfflineCode(offlineModel!!) ?: "")
            }
        } else {
            if (MpcCommonUtil.isNetConnected()) {
                showLoading()
            } else {
                showNoConnectionRemind()
            }
        }
        if (MpcCommonUtil.isNetConnected()) {
            requestQrCode()
            loadAdvert()
            // The lambda's crownUrl parameter shadows the field, so this callback leaves the crown
            // entry's link unchanged.
            sendMaketRequest { crownImageUrl, crownUrl, crownDesc ->
                showFloatAd(crownImageUrl, crownUrl, crownDesc)
            }
        }
    }


    /**
     * Wires the click handlers, sizes the QR area and shows the red dot. It is called once in
     * onCreate before any code is drawn, because showQrCode depends on qrCodeSize.
     */
    fun initView() {
        findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.moreIcon).setOnClickListener {
            MpcStatisticUtil.commonClick("kF7", "qZIo", "945007")
            findViewById<View>(R.id.redDot).visibility = View.GONE
            // The more menu needs a network connection; offline, only a toast appears.
            if (MpcCommonUtil.isNetConnected()) {
                // With an add-icon handler the menu gets four entries, starting with add-icon;
                // otherwise it gets three, starting with help. The close entry receives empty text
                // unless userState is "1".
                if (MpcInfo.addIcon != null) {
                    val firstText = if (MpcInfo.addIcon != null) getString(R.string.mpc_home_pop_text_icon) else ""
                    val firstClick = View.OnClickListener {
                        MpcInfo.addIcon?.addIcon(this, object : MpcUtil.MpcAddIconCallBack {
                            override fun onSuccess() {
                                // Clearing the handler makes later menu openings use the
                                // three-entry layout.
                                MpcInfo.addIcon = null
                            }
                        })
                        MpcStatisticUtil.commonClick("kF7", "yw0az", "945014")
                    }
                    val secondText = getString(R.string.mpc_home_pop_text_cancel)
                    val secondClick: View.OnClickListener = PopupCancelClickListener
                    val thirdText = getString(R.string.mpc_home_pop_text_help)
                    val thirdClick = View.OnClickListener {
                        MpcCommonUtil.openUrl(this, MpcNetworkConfig.getInstance().helpCenterUrl)
                        MpcStatisticUtil.commonClick("kF7", "yw0az", "945013")
                    }
                    val fourthText = if ("1" == userState) getString(R.string.mpc_home_pop_text_close) else ""
                    val fourthClick = View.OnClickListener {
                        MpcCloseActivity.actionStart(this)
                        MpcStatisticUtil.commonClick("kF7", "yw0az", "945015")
                    }
                    val popupWindow = MpcPopupWindow(this, firstText, firstClick, secondText, secondClick, thirdText, thirdClick, fourthText, fourthClick)
                    popupWindow.show(it)
                } else {
                    val firstText = getString(R.string.mpc_home_pop_text_help)
                    val firstClick = View.OnClickListener {
                        MpcCommonUtil.openUrl(this, MpcNetworkConfig.getInstance().helpCenterUrl)
                        MpcStatisticUtil.commonClick("kF7", "yw0az", "945013")
                    }
                    val secondText = getString(R.string.mpc_home_pop_text_cancel)
                    val secondClick: View.OnClickListener = PopupCancelFallbackClickListener
                    val thirdText = if ("1" == userState) getString(R.string.mpc_home_pop_text_close) else ""
                    val thirdClick = View.OnClickListener {
                        MpcCloseActivity.actionStart(this)
                        MpcStatisticUtil.commonClick("kF7", "yw0az", "945015")
                    }
                    val popupWindow = MpcPopupWindow(this, firstText, firstClick, secondText, secondClick, thirdText, thirdClick)
                    popupWindow.show(it)
                }
            } else {
                ToastUtil.showMessage(R.string.mpc_no_network)
            }
        }

        // Integer arithmetic: on a 1080 px wide screen, 440 * 1080 / 750 gives 633 px (633.6
        // truncated). The QR view and the loading overlay share these square params, and the
        // container height matches them.
        qrCodeSize = designWidth * resources.displayMetrics.widthPixels / designBaseWidth
        val layoutParams = RelativeLayout.LayoutParams(qrCodeSize, qrCodeSize)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<ImageView>(R.id.qrCodeView).layoutParams = layoutParams
        findViewById<RelativeLayout>(R.id.loadingLayout).layoutParams = layoutParams
        val containerParams = findViewById<RelativeLayout>(R.id.qrCodeContainer).layoutParams
        containerParams.height = qrCodeSize
        findViewById<RelativeLayout>(R.id.qrCodeContainer).layoutParams = containerParams

        // Both refresh controls restart the background service before refreshing. showLoading and
        // resetRefreshButton make them unclickable to block repeat taps.
        findViewById<TextView>(R.id.qrCodeRefreshText).setOnClickListener {
            MpcStatisticUtil.commonClick("kF7", "OjUp", "945008")
            stopQrService()
            startQrService()
            refreshQrCode()
        }

        findViewById<ImageView>(R.id.qrCodeRefreshIcon).setOnClickListener {
            MpcStatisticUtil.commonClick("kF7", "OjUp", "945008")
            stopQrService()
            startQrService()
            refreshQrCode()
        }

        findViewById<TextView>(R.id.lineIcon).setOnClickListener {
            MpcCommonUtil.openUrl(this, MpcNetworkConfig.getInstance().lineQueryUrl)
            MpcStatisticUtil.commonClick("kF7", "OjUp", "945009")
        }

        // Falls back to the configured crown link when no suspend advert supplied one, and keeps
        // it in the field.
        findViewById<TextView>(R.id.crownIcon).setOnClickListener {
            if (TextUtils.isEmpty(crownUrl)) {
                crownUrl = MpcNetworkConfig.getInstance().crownUrl
            }
            MpcCommonUtil.openUrl(this, crownUrl)
            MpcStatisticUtil.commonClick("kF7", "OjUp", "945010")
        }

        findViewById<TextView>(R.id.recordIcon).setOnClickListener {
            startBillList()
            MpcStatisticUtil.commonClick("kF7", "OjUp", "945011")
        }

        // The red dot marks the more menu after a successful opening; tapping the menu hides it.
        if (showSuccess) {
            findViewById<View>(R.id.redDot).visibility = View.VISIBLE
        }
    }

    /**
     * Requests two advert positions. The first suspend advert supplies crownUrl, and the first
     * notice advert, if its desc is non-empty, is shown in the notification bar. A null model, an
     * empty notice list or an empty desc hides the bar.
     */
    fun loadAdvert() {
        val positionCodes = ArrayList<String>()
        positionCodes.add("metro-notice")
        positionCodes.add("metro-suspend")
        sendAdvertRequest(positionCodes) { advertModel ->
            if (advertModel != null) {
                if (advertModel.suspendList.isNotEmpty()) {
                    val advert = advertModel.suspendList[0]
                    crownUrl = advert.linkUrl ?: ""
                }
                if (advertModel.noticeList.size > 0) {
                    val advert = advertModel.noticeList[0]
                    if (!TextUtils.isEmpty(advert.desc)) {
                        // Tapping the notice opens its link or, when it has none,
                        // MpcNoticeActivity with its title and desc.
                        findViewById<MpcNotificationView>(R.id.notification).setText(advert.desc!!) {
                            MpcStatisticUtil.commonClick("kF7", "qZIo", "945006", advert.desc)
                            if (TextUtils.isEmpty(advert.linkUrl)) {
                                val intent = Intent(this, MpcNoticeActivity::class.java)
                                intent.putExtra("noticeName", advert.title)
                                intent.putExtra("noticeDesc", advert.desc)
                                startActivity(intent)
                            } else {
                                MpcCommonUtil.openUrl(this, advert.linkUrl!!)
                            }
                        }
                        // Returning here skips the hide at the end of the callback.
                        return@sendAdvertRequest
                    }
                }
            }
            findViewById<RelativeLayout>(R.id.notification).visibility = View.GONE
        }
    }

    /**
     * Requests an online code with type "1". On success it restores the refresh controls, applies
     * the user state, then updates the offline cache from the same response. On failure the
     * failure view appears only if no usable offline code exists, so an offline code drawn by
     * initData stays visible; the message is toasted either way.
     */
    fun requestQrCode() {
        sendQrCodeRequest("1") { success, homeModel, msg ->
            if (ActivityLifeCycleUtil.isActivityDestory(this@MpcHomeActivity)) {
                return@sendQrCodeRequest
            }

            // Stops the loading spin that showLoading started.
            findViewById<ImageView>(R.id.qrCodeIcon).clearAnimation()
            if (success && homeModel != null) {
                resetRefreshButton()
                handleUserState(homeModel)
                cacheOfflineData(homeModel)
            } else {
                resetRefreshButton(false)
                if (!MpcCommonUtil.isOfflineAvailable(offlineModel)) {
                    showQrCodeFailure()
                }
                ToastUtil.showMessage(msg)
            }
        }
    }

    /**
     * Shows the QR area with the overlay displaying the failure icon and text, while a fixed
     * string is rendered as the QR image beneath it.
     */
    fun showQrCodeFailure() {
        findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.remindLayout).visibility = View.GONE
        showQrCode("ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890")
        findViewById<ImageView>(R.id.qrCodeIcon).setImageResource(R.drawable.mpc_home_icon_fail)
        findViewById<TextView>(R.id.qrCodeText).text = getString(R.string.mpc_home_qrcode_fail)
    }

    /**
     * floatView is created in onCreate, and nothing is shown while it is null. A click opens the
     * url and records desc in the statistics.
     */
    fun showFloatAd(imageUrl: String, url: String, desc: String) {
        floatView?.setImageUrl(imageUrl)?.setImageClickListener(View.OnClickListener {
            MpcCommonUtil.openUrl(this, url)
            MpcStatisticUtil.commonClick("kF7", "OjUp", "945012", desc)
        })?.show()
    }

    /**
     * Replaces the QR area with a reminder naming the located city. Back finishes the screen;
     * continue turns off the reminder flag and reruns initData, which then shows the code and
     * requests a new online one.
     */
    fun showLocationRemind() {
        val city = RiskInfoProxy.getCity()
        findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.remindLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.remindIcon).setImageResource(R.drawable.mpc_home_icon_location)
        findViewById<TextView>(R.id.remindText).text = getString(R.string.mpc_home_status_location, city)
        findViewById<Button>(R.id.remindButton).text = getString(R.string.mpc_home_status_back)
        findViewById<Button>(R.id.remindButton).setOnClickListener { finish() }
        findViewById<TextView>(R.id.remindContinue).visibility = View.VISIBLE
        findViewById<TextView>(R.id.remindContinue).setOnClickListener {
            shouldShowLocationRemind = false
            initData()
        }
    }

    /**
     * The refresh button does nothing while still offline; once connected it shows loading and
     * requests an online code.
     */
    fun showNoConnectionRemind() {
        findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.remindLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.remindIcon).setImageResource(R.drawable.mpc_home_icon_no_connection)
        findViewById<TextView>(R.id.remindText).text = getString(R.string.mpc_home_status_no_connection)
        findViewById<Button>(R.id.remindButton).text = getString(R.string.mpc_home_status_refresh)
        findViewById<Button>(R.id.remindButton).setOnClickListener {
            if (MpcCommonUtil.isNetConnected()) {
                showLoading()
                requestQrCode()
            }
        }
        findViewById<TextView>(R.id.remindContinue).visibility = View.GONE
    }

    /**
     * Result 100 from the opening flow started in handleUserState closes this screen as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (openRequestCode == requestCode && 100 == resultCode) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val attr: WindowManager.LayoutParams = window.attributes
        // Brightness is set on the window attributes object before the content view is set.
        attr.screenBrightness = 0.8f
        setContentView(R.layout.mpc_activity_home)
        showSuccess = intent.getBooleanExtra("showSuccess", false)
        showNotificationReminder = MpcSPUtil.getNotificationFlag(true)
        // initView must run before the dialogs and before onResume's initData, since it sets
        // qrCodeSize and the click handlers.
        initView()
        // At most one dialog opens here. After a successful opening, the notification dialog waits
        // for the success dialog's button.
        if (showSuccess) {
            showSuccess = false
            showOpenSuccessDialog()
        } else if (showNotificationReminder && !areNotificationsEnabled()) {
            showNotificationDialog()
        }
        // Shared flag that stays true while this screen exists and is reset in onDestroy.
        MpcUtil.isMetroShowing = true
        val orderId = intent?.extras?.getString("orderId")
        if (!TextUtils.isEmpty(orderId)) {
            startBillDetail(orderId!!)
        }
        // Created after initView; showFloatAd ignores calls made while it is still null.
        floatView = MpcHomeFloatView(this)
    }

    override fun onDestroy() {
        MpcUtil.isMetroShowing = false
        super.onDestroy()
    }

    /**
     * Handles a new orderId when the activity is reused; other extras are not read here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val orderId = intent?.extras?.getString("orderId")
        if (!TextUtils.isEmpty(orderId)) {
            startBillDetail(orderId!!)
        }
    }

    /**
     * Reverses onResume's registrations and stops the service. The offline model, with its
     * decremented offlineNum, is saved only if still usable, otherwise the stored data is cleared,
     * so onResume reloads the current count.
     */
    override fun onPause() {
        hideFloatView()
        stopQrService()
        EventBus.getDefault().unregister(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(metroSilenceReceiver)
        if (MpcCommonUtil.isOfflineAvailable(offlineModel)) {
            MpcSPUtil.saveMetroData(offlineModel!!)
        } else {
            MpcSPUtil.clearMetroData()
        }
        MpcStatisticUtil.onPause(this)
        super.onPause()
    }

    /**
     * offlineModel is reloaded before initData so an offline code can be drawn at once. EventBus
     * and the receiver are registered afterwards, mirroring onPause.
     */
    override fun onResume() {
        super.onResume()
        offlineModel = MpcSPUtil.getMetroData()
        initData()
        EventBus.getDefault().register(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(metroSilenceReceiver, IntentFilter("android.intent.action.METRO_SILENCE"))
        MpcStatisticUtil.onResume(this, "地铁码-已开通-二维码展示页")
    }

    /**
     * Full-screen dialog: the open button goes to app settings, and the close icon disables the
     * reminder for good through preferences. A tap elsewhere only dismisses it, so it may return
     * on a later launch.
     */
    fun showNotificationDialog() {
        val dialog = Dialog(this, R.style.mpc_dialog_fullscreen)
        val view = layoutInflater.inflate(R.layout.mpc_dialog_notification, null)
        dialog.setContentView(view)

        view.findViewById<Button>(R.id.openButton).setOnClickListener {
            dialog.dismiss()
            openAppNotificationSettings()
        }
        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            showNotificationReminder = false
            MpcSPUtil.setNotificationFlag(false)
            dialog.dismiss()
        }
        view.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * When the use button is tapped, the notification dialog follows under the same checks as in
     * onCreate.
     */
    fun showOpenSuccessDialog() {
        val dialog = Dialog(this, R.style.mpc_dialog_fullscreen)
        val view = layoutInflater.inflate(R.layout.mpc_dialog_open_success, null)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.useButton).setOnClickListener {
            dialog.dismiss()
            if (showNotificationReminder && !areNotificationsEnabled()) {
                showNotificationDialog()
            }
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Shows the refreshed or refresh-failed label and disables both refresh controls for 2000 ms,
     * then restores the normal label and colour. Handler() binds to the calling thread's looper,
     * which is the main thread for every caller here.
     */
    fun resetRefreshButton(success: Boolean = true) {
        findViewById<ImageView>(R.id.qrCodeRefreshIcon).setImageResource(R.drawable.mpc_home_qrcode_refreshed_icon)
        findViewById<TextView>(R.id.qrCodeRefreshText).text = getString(if (success) R.string.mpc_home_qrcode_refreshed else R.string.mpc_home_qrcode_refreshed_fail)
        findViewById<TextView>(R.id.qrCodeRefreshText).setTextColor(resources.getColor(R.color.color_666666))
        findViewById<TextView>(R.id.qrCodeRefreshText).isClickable = false
        findViewById<ImageView>(R.id.qrCodeRefreshIcon).isClickable = false
        Handler().postDelayed({
            findViewById<ImageView>(R.id.qrCodeRefreshIcon).setImageResource(R.drawable.mpc_home_qrcode_refresh_icon)
            findViewById<TextView>(R.id.qrCodeRefreshText).text = getString(R.string.mpc_home_qrcode_refresh)
            findViewById<TextView>(R.id.qrCodeRefreshText).setTextColor(resources.getColor(R.color.color_1F86ED))
            findViewById<TextView>(R.id.qrCodeRefreshText).isClickable = true
            findViewById<ImageView>(R.id.qrCodeRefreshIcon).isClickable = true
        }, 2000)
    }

    /**
     * Puts the QR area in its loading state with a linearly spinning icon and disables the refresh
     * controls. requestQrCode's callback clears the spin and re-enables them through
     * resetRefreshButton.
     */
    fun showLoading() {
        findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.remindLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.qrCodeIcon).setImageResource(R.drawable.mpc_home_icom_loading)
        val rotateAnim = AnimationUtils.loadAnimation(this, R.anim.mpc_rotate_anim)
        rotateAnim.interpolator = LinearInterpolator()
        findViewById<ImageView>(R.id.qrCodeIcon).startAnimation(rotateAnim)
        findViewById<TextView>(R.id.qrCodeText).text = getString(R.string.mpc_home_qrcode_loading)
        findViewById<ImageView>(R.id.qrCodeRefreshIcon).setImageResource(R.drawable.mpc_home_qrcode_refreshing_icon)
        findViewById<TextView>(R.id.qrCodeRefreshText).text = getString(R.string.mpc_home_qrcode_refreshing)
        findViewById<TextView>(R.id.qrCodeRefreshText).setTextColor(resources.getColor(R.color.color_1F86ED))
        findViewById<TextView>(R.id.qrCodeRefreshText).isClickable = false
        findViewById<ImageView>(R.id.qrCodeRefreshIcon).isClickable = false
    }

    /**
     * The refresh handlers call stopQrService and then startQrService to restart the service.
     */
    fun startQrService() {
        startService(Intent(this, MpcHomeService::class.java))
    }

    fun stopQrService() {
        stopService(Intent(this, MpcHomeService::class.java))
    }

    /**
     * An empty code leaves the current image unchanged. The old bitmap is recycled only after the
     * new one is on the view; if creation returns null, the previous image stays shown and is not
     * recycled.
     */
    fun showQrCode(orderQrCode: String) {
        val oldBitmap = qrBitmap
        if (TextUtils.isEmpty(orderQrCode)) {
            return
        }
        qrBitmap = MpcBitmapUtil.createQRCodeBitmap(orderQrCode, qrCodeSize, qrCodeSize)
        if (qrBitmap != null) {
            findViewById<ImageView>(R.id.qrCodeView).setImageBitmap(qrBitmap)
            if (oldBitmap != null && !oldBitmap.isRecycled) {
                oldBitmap.recycle()
            }
        }
    }

    /**
     * Applies the server's user state. "0" launches the opening flow; "1" shows the online code
     * or, without access, an unpaid-bill, risk or failure panel; "2" shows unpaid bill or
     * reviewing with a cancel option; "3" shows closed with a reopen button; any other value shows
     * the failure view.
     */
    fun handleUserState(homeModel: MpcHomeModel) {
        userState = homeModel.userState
        when (userState) {
            "0" -> {
                startActivityForResult(Intent(this, MpcOpenActivity::class.java), openRequestCode)
            }
            "1" -> {
                if (homeModel.access) {
                    // Stopped before any restart, so the service runs only while a code is
                    // visible.
                    stopQrService()
                    if (!isCityRestricted() && shouldShowLocationRemind) {
                        showLocationRemind()
                    } else {
                        startQrService()
                        findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.remindLayout).visibility = View.GONE
                        showQrCode(homeModel.onLineCode)
                    }
                } else {
                    stopQrService()
                    findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.remindLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.remindContinue).visibility = View.GONE
                    when {
                        // An unpaid bill takes precedence over isBlack when both are set.
                        homeModel.hasUnpaidBill -> {
                            findViewById<ImageView>(R.id.remindIcon).setImageResource(R.drawable.mpc_home_icon_topay)
                            findViewById<TextView>(R.id.remindText).text = getString(R.string.mpc_home_status_unpaid_bill)
                            findViewById<Button>(R.id.remindButton).text = getString(R.string.mpc_home_status_look_now)
                            findViewById<Button>(R.id.remindButton).setOnClickListener {
                                startFilteredBillList()
                            }
                        }
                        homeModel.isBlack -> {
                            findViewById<ImageView>(R.id.remindIcon).setImageResource(R.drawable.mpc_home_icon_risk)
                            findViewById<TextView>(R.id.remindText).text = getString(R.string.mpc_home_status_risk)
                            findViewById<Button>(R.id.remindButton).text = getString(R.string.mpc_home_status_back)
                            findViewById<Button>(R.id.remindButton).setOnClickListener { finish() }
                        }
                        else -> showQrCodeFailure()
                    }
                }
            }
            "2" -> {
                stopQrService()
                findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.remindLayout).visibility = View.VISIBLE
                if (homeModel.hasUnpaidBill) {
                    findViewById<ImageView>(R.id.remindIcon).setImageResource(R.drawable.mpc_home_icon_topay)
                    findViewById<TextView>(R.id.remindText).text = getString(R.string.mpc_home_status_unpaid_bill)
                    findViewById<Button>(R.id.remindButton).text = getString(R.string.mpc_home_status_look_now)
                    findViewById<Button>(R.id.remindButton).setOnClickListener {
                        startFilteredBillList()
                    }
                } else {
                    findViewById<ImageView>(R.id.remindIcon).setImageResource(R.drawable.mpc_home_icon_review)
                    findViewById<TextView>(R.id.remindText).text = getString(R.string.mpc_home_status_reviewing)
                    findViewById<Button>(R.id.remindButton).text = getString(R.string.mpc_home_status_cancel)
                    findViewById<Button>(R.id.remindButton).setOnClickListener {
                        MpcStatisticUtil.commonClick("kF7", "8TxH", "945017")
                        // A successful cancel reloads an online code; a failure toasts the server
                        // message.
                        sendCancelRequest { success, msg ->
                            if (ActivityLifeCycleUtil.isActivityDestory(this@MpcHomeActivity)) {
                                return@sendCancelRequest
                            }
                            if (success) {
                                ToastUtil.showMessage("您已撤销申请，可以继续使用乘车码服务")
                                showLoading()
                                requestQrCode()
                            } else {
                                ToastUtil.showMessage(msg)
                            }
                        }
                    }
                }
                findViewById<TextView>(R.id.remindContinue).visibility = View.GONE
            }
            "3" -> {
                stopQrService()
                findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.remindLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.remindIcon).setImageResource(R.drawable.mpc_close_empty_box)
                findViewById<TextView>(R.id.remindText).text = getString(R.string.mpc_home_status_closed)
                findViewById<Button>(R.id.remindButton).text = getString(R.string.mpc_home_status_reopen)
                findViewById<Button>(R.id.remindButton).setOnClickListener {
                    MpcStatisticUtil.commonClick("kF7", "2y5c", "945018")
                    if (MpcCommonUtil.isNetConnected()) {
                        // Only failures are reported here; the opening flow handles success.
                        MpcOpenUtil.startOpen(this) { success: Boolean, message: String ->
                            if (ActivityLifeCycleUtil.isActivityDestory(this@MpcHomeActivity)) {
                                return@startOpen
                            }
                            if (!success) {
                                ToastUtil.showMessage(message)
                            }
                        }
                    } else {
                        ToastUtil.showMessage(R.string.mpc_no_network)
                    }
                }
                findViewById<TextView>(R.id.remindContinue).visibility = View.GONE
            }
            else -> showQrCodeFailure()
        }
        // The pay tip follows hasUnpaidBill for every state, including "0" and unknown values.
        if (homeModel.hasUnpaidBill) {
            findViewById<TextView>(R.id.payTip).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.payTip).visibility = View.GONE
        }
    }
}
