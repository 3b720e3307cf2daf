package com.mivaro.mobile.epa.mpc.home

import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.TouchDelegate
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.bumptech.glide.request.RequestOptions
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

class MpcHomeV2Activity: MpcBaseActivity(), HomeContract.View, View.OnClickListener {

    private val detailTv by lazy { findViewById<TextView>(R.id.detailTv) }

    private val jumpRuleV2Tv by lazy { findViewById<TextView>(R.id.jumpRuleV2Tv) }
    private val helpTv by lazy { findViewById<TextView>(R.id.helpTv) }
    private val recordIv by lazy { findViewById<ImageView>(R.id.recordIv) }

    //乘车码信息层
    private val mpcLayerIn by lazy { findViewById<LinearLayout>(R.id.mpcLayerIn) }
    private val busLayout by lazy { findViewById<FrameLayout>(R.id.busLayout) }
    private val metroShadeLayout by lazy { findViewById<FrameLayout>(R.id.metroShadeLayout) }
    private val metroLayout by lazy { findViewById<FrameLayout>(R.id.metroLayout) }

    //顶部区域
    private val topLayer : LinearLayout by lazy { findViewById<LinearLayout>(R.id.topLayer) }
    private val metroMapIv by lazy { findViewById<TextView>(R.id.metroMapIv) }

    private val busTopLayout by lazy { findViewById<LinearLayout>(R.id.busTopLayout) }
    private val busFeeInfoIcon by lazy { findViewById<ImageView>(R.id.busFeeInfoIcon) }
    private val busFeeInfoTv by lazy { findViewById<TextView>(R.id.busFeeInfoTv) }
    private val busInfoTv by lazy { findViewById<TextView>(R.id.busInfoTv) }
    private val busInfoIv by lazy { findViewById<ImageView>(R.id.busInfoIv) }

    private val metroTopLayout by lazy { findViewById<LinearLayout>(R.id.metroTopLayout) }
    private val metroFeeInfoIcon by lazy { findViewById<ImageView>(R.id.metroFeeInfoIcon) }
    private val metroFeeInfoTv by lazy { findViewById<TextView>(R.id.metroFeeInfoTv) }

    //公告
    private val metroNoticeBar by lazy { findViewById<LinearLayout>(R.id.metroNoticeBar) }
    private val metroNoticeTipTv by lazy { findViewById<TextView>(R.id.metroNoticeTipTv) }
    private val plateNoteLayout by lazy { findViewById<LinearLayout>(R.id.plateNoteLayout) }
    private val plateNoteTv by lazy { findViewById<TextView>(R.id.plateNoteTv) }

    //计费详情
    private val feeView by lazy { findViewById<RelativeLayout>(R.id.feeView) }

    /**
     * A one-element array, so the flag can be flipped through the shared reference while the field
     * itself stays val.
     */
    private val hasLoadMap = booleanArrayOf(false)


    //乘车码区域
    private val autoRefreshTv by lazy { findViewById<TextView>(R.id.autoRefreshTv) }
    private val timeLayout by lazy { findViewById<LinearLayout>(R.id.timeLayout) }
    private val timeTextView by lazy { findViewById<MpcTimerView>(R.id.timeTextView) }
    private val arrow1Iv by lazy { findViewById<ImageView>(R.id.arrow1Iv) }

    //城市选择按钮
    private val cityBox by lazy { findViewById<LinearLayout>(R.id.cityBox) }
    private val switchCityIv by lazy { findViewById<ImageView>(R.id.switchCityIv) }

    //分享
    private val volMpcLayerIn by lazy { findViewById<FrameLayout>(R.id.volMpcLayerIn) }
    private val volMpcImgIn by lazy { findViewById<ImageView>(R.id.volMpcImgIn) }
    private val volMpcQrIv by lazy { findViewById<ImageView>(R.id.volMpcQrIv)}

    private lateinit var calendar:DatePickerDialog

    /**
     * One operator per mode, each created only when first needed. currentOperator stays null until
     * one is chosen.
     */
    private val busOperator by lazy { BusOperator() }
    private val metroOperator by lazy { MetroOperator() }
    private lateinit var currentTheme: MpcThemeEntity
    private var currentOperator: StatusOperator? = null

    private var needShowGuide = false
    private var busInfoCount = 0

    private var login = false
    private var appCommands: List<AppCommandEntity>? = null
    private var currentCityCode = ""
    //地铁二维码背景
    private var isMetroQRCodeClick = false
    private var isBusQRCodeClick = false
    //进入页面弹窗
    private var localPopup: PopupOnEnter? = null
    private var remotePopupLoaded:Boolean = false
    //是否已经初始化内容住界面
    private var contentLayoutInitialed: Boolean = false
    /**
     * Created on first access and bound to the Looper of the thread that first touches it.
     */
    private val homeContentHandler by lazy { Handler() }
    private val homePresenter:HomeContract.Presenter by lazy { HomePresenter(this) }
    private var cardValid:String? = null
    /**
     * 公交运营处理器
     */
    private inner class BusOperator : StatusOperator() {

        override fun getCurrentTheme(): MpcThemeEntity {
            return MpcThemeManager.busTheme
        }

        override fun getCurrentQRCodeView(): ImageView {
            return findViewById(R.id.busQRCodeIv)
        }

        override fun showQRLoading() {
            showQRStatusLayer(true)
            findViewById<ImageView>(R.id.busQRStatusIv)
                .setImageResource(R.drawable.mpc_home_icon_loading)
            findViewById<TextView>(R.id.busQRStatusTv)
                .setText(R.string.mpc_home_qrcode_loading)
            val animation =
                AnimationUtils.loadAnimation(this@MpcHomeV2Activity, R.anim.mpc_rotate_anim)
            animation.interpolator = LinearInterpolator()
            findViewById<ImageView>(R.id.busQRStatusIv).startAnimation(animation)
        }

        override fun showQRMaintain() {
            // A maintenance state marks the card as not valid with "0".
            cardValid = "0"
            showQRStatusLayer(true)
            findViewById<ImageView>(R.id.busQRStatusIv)
                .setImageResource(R.drawable.mpc_home_icon_maintain)
            findViewById<TextView>(R.id.busQRStatusTv)
                .setText(R.string.mpc_home_qrcode_maintain)
        }

        fun showQRRefresh() {
            showQRStatusLayer(true)
            findViewById<ImageView>(R.id.busQRStatusIv)
                .setImageResource(R.drawable.mpc_home_icon_refresh)
            val tv = findViewById<TextView>(R.id.busQRStatusTv)
            tv.text = StringUtils.changeColors(
                this@MpcHomeV2Activity,
                R.string.mpc_home_qrcode_refresh,
                R.color.color_1F86ED,
                "点击刷新"
            )
        }

        override fun showCityNotMatch() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.busStatusIv).setImageResource(R.drawable.mpc_home_icon_location)
            findViewById<TextView>(R.id.busStatusTipTv).setText(R.string.mpc_home_status_location)
            TextViewCompat.setTextAppearance(findViewById(R.id.busStatusPrimaryBtn), R.style.mpcBtnCommonBlue)
            findViewById<Button>(R.id.busStatusPrimaryBtn).setText(R.string.mpc_home_status_back)
            findViewById<TextView>(R.id.busStatusSecondTv).visibility = View.VISIBLE
        }


        override fun showNetworkException() {
            // With a network the refresh prompt is shown; without one, the retry prompt.
            if (isNetworkAvailable()) showQRRefresh() else showQRRetry()
        }

        override fun onReceivedCommandEntity(commandEntity: AppCommandEntity) {
            // The command's image is loaded asynchronously into the bus QR view as a QR code, with
            // its ad info.
            MpcLoadImageAsyncTask(findViewById<ImageView>(R.id.busQRCodeIv), MpcLoadImageAsyncTask.TYPE_QRCODE,
                commandEntity.adInfo).execute(commandEntity.adPath)
        }

        override fun getQRErrorLayout(): View? {
            return findViewById<FrameLayout>(R.id.busQRErrorLayout)
        }

        /**
         * 切换顶部布局
         */
        override fun showBusTopLayout(need: Boolean?, theme: MpcThemeEntity?) {
            // A null flag is treated like false and shows the metro header. The exposure event
            // fires on every call, whichever header is shown.
            if (need == true) {
                busTopLayout.visibility = View.VISIBLE
                metroTopLayout.visibility = View.GONE
            } else {
                busTopLayout.visibility = View.GONE
                metroTopLayout.visibility = View.VISIBLE
            }
            MpcStatisticUtil.exposureEvent(
                MpcExposureData.code_evSi, MpcExposureData.code_qfS3, MpcExposureData.code_945008
            )
        }

        override fun showRisk() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.busStatusIv).setImageResource(R.drawable.mpc_home_icon_risk)
            findViewById<TextView>(R.id.busStatusTipTv).setText(R.string.mpc_home_status_risk)
            TextViewCompat.setTextAppearance(findViewById(R.id.busStatusPrimaryBtn), R.style.mpcBtnCommonBlue)
            findViewById<Button>(R.id.busStatusPrimaryBtn).setText(R.string.mpc_home_status_back)
            // In the risk state the only action offered is leaving the page.
            findViewById<Button>(R.id.busStatusPrimaryBtn).setOnClickListener({ finish() })
            findViewById<TextView>(R.id.busStatusSecondTv).visibility = View.GONE
        }

        override fun showUnopen(account: String?) {
            showStatusLayer(true)
            // Theme values are converted to resource ids; a null value falls back to the bundled
            // default image.
            findViewById<ImageView>(R.id.busStatusIv).setImageResource(getCurrentTheme().notOpenIvResource?.toInt() ?: R.drawable.mpc_home_icon_unopen)
            findViewById<TextView>(R.id.busStatusTipTv).setText(getCurrentTheme().notOpenTvResource?.toInt() ?: R.string.mpc_home_status_unopen)
            TextViewCompat.setTextAppearance(findViewById(R.id.busStatusPrimaryBtn), R.style.mpcBtnCommonBlue)
            val primaryBtn = R.id.busStatusPrimaryBtn
            val button = findViewById<Button>(primaryBtn)
            button.setText(getCurrentTheme().notOpenBtnResources?.toInt()
                    ?: R.string.mpc_home_status_to_open)
            // An empty or null account hides the account line instead of showing an empty "(账号:)".
            if (TextUtils.isEmpty(account)) {
                findViewById<TextView>(R.id.busAccountTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.busAccountTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.busAccountTv).text = String.format("(账号:%s)", account)
            }
            val touchDelegate = Rect()
            findViewById<Button>(primaryBtn).getHitRect(touchDelegate)
            // The button's hit rectangle is grown by 48dp above and below, and recordIv forwards
            // touches inside that area to the button. Example: a hit rect spanning 400–448px at
            // density 2 becomes 304–544px.
            touchDelegate.top -= 48.dp2px(this@MpcHomeV2Activity)
            touchDelegate.bottom += 48.dp2px(this@MpcHomeV2Activity)
            // The expanded rectangle is attached to recordIv, with the primary button as the
            // delegate target.
            recordIv?.touchDelegate = TouchDelegate(touchDelegate, findViewById(primaryBtn))
            // Replaces any earlier recordIv listener. The tap is reported to statistics before the
            // unpaid record opens.
            recordIv?.setOnClickListener {
                MpcStatisticUtil.commonClick("JR010505002100090048", "50kqi44", "8")
                openRecordUnpay()
            }
            findViewById<TextView>(R.id.busStatusSecondTv).visibility = View.GONE
        }

        override fun showUnActivated() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.busStatusIv).setImageResource(getCurrentTheme().notActiveIvResource?.toInt() ?: R.drawable.mpc_home_icon_unopen)
            findViewById<TextView>(R.id.busStatusTipTv).setText(getCurrentTheme().notActiveTvResource?.toInt() ?: R.string.mpc_home_status_unactivated)
            TextViewCompat.setTextAppearance(findViewById(R.id.busStatusPrimaryBtn), R.style.mpcBtnCommonBlue)
            val primaryBtn = R.id.busStatusPrimaryBtn
            findViewById<Button>(primaryBtn).setText(getCurrentTheme().notActiveTvResource?.toInt() ?: R.string.mpc_home_status_to_activate)
            val touchDelegate = Rect()
            findViewById<Button>(primaryBtn).getHitRect(touchDelegate)
            touchDelegate.top -= 48.dp2px(this@MpcHomeV2Activity)
            touchDelegate.bottom += 48.dp2px(this@MpcHomeV2Activity)
            recordIv?.touchDelegate = TouchDelegate(touchDelegate, findViewById(primaryBtn))
            recordIv.setOnClickListener {
                // Opens the unpaid record only when the activation status is non-empty and not
                // "3". Any other tap on recordIv in this state does nothing.
                if(getCardActivationStatus() !="3" && !TextUtils.isEmpty(getCardActivationStatus())){
                    openRecordUnpay()
                }
            }
            findViewById<TextView>(R.id.busStatusSecondTv).visibility = View.GONE
        }


        override fun showUnpaid(account: String?) {
            showStatusLayer(true)
            // Only an explicit true takes the unpaid-bill path; null falls through to the to-pay
            // layout.
            if (getCurrentTheme().hasUnpaidBill == true) {
                findViewById<ImageView>(R.id.busStatusIv).setImageResource(getCurrentTheme().notPayIvResource?.toInt() ?: R.drawable.mpc_home_icon_topay)
                findViewById<TextView>(R.id.busStatusTipTv).setText(getCurrentTheme().notPayTVResource?.toInt() ?: R.string.mpc_home_status_unpaid_bill)
                TextViewCompat.setTextAppearance(findViewById(R.id.busStatusPrimaryBtn), R.style.mpcBtnCommonBlue)
                findViewById<Button>(R.id.busStatusPrimaryBtn).setText(getCurrentTheme().notPayBtnResource?.toInt() ?: R.string.mpc_home_status_to_pay)
                val primaryBtn = R.id.busStatusPrimaryBtn
                val touchDelegate = Rect()
                findViewById<Button>(primaryBtn).getHitRect(touchDelegate)
                touchDelegate.top -= 48.dp2px(this@MpcHomeV2Activity)
                touchDelegate.bottom += 48.dp2px(this@MpcHomeV2Activity)
                recordIv?.touchDelegate = TouchDelegate(touchDelegate, findViewById(primaryBtn))
                if (!TextUtils.isEmpty(account)) {
                    findViewById<TextView>(R.id.busAccountTv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.busAccountTv).text = String.format("(账号:%s)", account)
                } else {
                    findViewById<TextView>(R.id.busAccountTv).visibility = View.GONE
                }
                // The button and recordIv are reused across states, so both branches replace the
                // click listener rather than leave an earlier one attached. With an account the
                // button becomes INVISIBLE, not GONE, so it still holds its layout space.
                if (!TextUtils.isEmpty(account)) {
                    findViewById<Button>(primaryBtn).visibility = View.INVISIBLE
                    findViewById<Button>(primaryBtn).setOnClickListener(EmptyClickListener.getInstance())
                } else {

                    recordIv?.setOnClickListener {
                        MpcStatisticUtil.commonClick("JR010505002100090048", "50kqi44", "8")
                        openRecordUnpay()
                    }
                    findViewById<Button>(primaryBtn).visibility = View.VISIBLE
                    findViewById<Button>(primaryBtn).setOnClickListener { openRecordUnpay() }
                }
            } else{
                findViewById<ImageView>(R.id.busStatusIv).setImageResource(R.drawable.mpc_home_icon_topay)
                findViewById<TextView>(R.id.busStatusTipTv).setText(getCurrentTheme().topayTvResource?.toInt()
                        ?: R.string.mpc_home_status_topay)
                TextViewCompat.setTextAppearance(findViewById(R.id.busStatusPrimaryBtn), R.style.mpcBtnCommonBlue)
                findViewById<Button>(R.id.busStatusPrimaryBtn).setText(getCurrentTheme().topayBtnResource?.toInt()
                        ?: R.string.mpc_home_status_goto_scan)
                val primaryBtn = R.id.busStatusPrimaryBtn


                val touchDelegate = Rect()
                findViewById<Button>(primaryBtn).getHitRect(touchDelegate)
                touchDelegate.top -= 48.dp2px(this@MpcHomeV2Activity)
                touchDelegate.bottom += 48.dp2px(this@MpcHomeV2Activity)
                recordIv?.touchDelegate = TouchDelegate(touchDelegate, findViewById(primaryBtn))
                recordIv.setOnClickListener {
                    openRecordUnpay()
                }
                findViewById<Button>(primaryBtn).visibility = View.VISIBLE
                // goScan is wired only when topayTvResource is non-null and topayBtnResource is
                // non-empty. A null topayTvResource always falls back to openRecordUnpay, and the
                // Boolean from isEmptyWithZero does not affect which listener is chosen.
                if (!TextUtils.isEmpty(getCurrentTheme().topayTvResource?.isEmptyWithZero()?.let { getCurrentTheme().topayBtnResource })) {
                    findViewById<Button>(primaryBtn).setOnClickListener { goScan() }
                } else {
                    findViewById<Button>(primaryBtn).setOnClickListener { openRecordUnpay() }
                }
            }
            findViewById<TextView>(R.id.busStatusSecondTv).visibility = View.GONE
        }

        /**
         * Resets the bus QR status overlay, mask and loading rotation before switching the card
         * status layer. It also restores the info icon from the theme, falling back to the bundled
         * bus icon.
         */
        override fun showStatusLayer(flag: Boolean) {
            findViewById<LinearLayout>(R.id.busQRStatusLayout).visibility = View.GONE
            findViewById<ImageView>(R.id.busQRCodeMaskIv).visibility = View.GONE
            findViewById<ImageView>(R.id.busQRStatusIv).clearAnimation()
            findViewById<FrameLayout>(R.id.busStatusLayout).visibility = if (flag) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.busActivityLayout).visibility = View.GONE
            findViewById<FrameLayout>(R.id.busNoticeLayout).visibility = View.GONE
            findViewById<ImageView>(R.id.busInfoIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.busInfoIv).setImageResource(getCurrentTheme().infoIcon.toNotNull(R.drawable.mpc_home_icon_bus_info))
            // While a card status is shown, both balances are masked as "**" and the amount area
            // is hidden. Turning the status off does not restore them.
            if (flag) {
                findViewById<TextView>(R.id.busWalletBalanceTv).text = "**"
                findViewById<TextView>(R.id.busWeChatBalanceTv).text = "**"
                findViewById<RelativeLayout>(R.id.amountLayout).visibility = View.GONE
            }
        }

        override fun showBalance(activityMsg: String?, canRead: Boolean, account: String?) {
            showQRStatusLayer(true)
            // The balance state writes into the card status views, while the layer switched on
            // above is the QR status layer.
            findViewById<ImageView>(R.id.busStatusIv).setImageResource(R.drawable.mpc_home_icon_yue)
            findViewById<TextView>(R.id.busStatusTipTv).setText("卡内余额不足")
            findViewById<TextView>(R.id.busStatusSecondTv).visibility = View.GONE
            TextViewCompat.setTextAppearance(findViewById(R.id.busStatusPrimaryBtn), R.style.mpcBtnCommonBlue)
            if (TextUtils.isEmpty(account)) {
                findViewById<TextView>(R.id.busAccountTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.busAccountTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.busAccountTv).text = String.format("(账号:%s)", account)
            }
            // Without readable card data the button is removed entirely (GONE) and no top-up path
            // is offered.
            if (canRead) {
                findViewById<Button>(R.id.busStatusPrimaryBtn).visibility = View.VISIBLE
                findViewById<Button>(R.id.busStatusPrimaryBtn).text = "去读卡充值"
                findViewById<Button>(R.id.busStatusPrimaryBtn).setOnClickListener {
                    // A null readAccount becomes "". When isEmptySc holds, the jump target is
                    // requested from the presenter under a loading indicator; otherwise it jumps
                    // directly with the account.
                    val account = cityStatus?.readAccount ?: ""
                    if (isEmptySc(account)) {
                        showLoading()
                        mpcPresenter.queryAppCommand(MpcCardType.BUS.type,
                                MpcListConfigEntity.JUMP_TRAFFIC_PLATFORM,
                                MpcListConfigEntity.COMMON_TYPE, null)
                    } else {
                        checkSWNAndJump(activityMsg, account)
                    }
                }
            } else {
                findViewById<Button>(R.id.busStatusPrimaryBtn).visibility = View.GONE
            }
        }
    }

    private inner class MetroOperator : StatusOperator() {
        override fun getCurrentTheme(): MpcThemeEntity {
            return MpcThemeManager.metroTheme
        }

        fun showQRRefresh() {
        }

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
            // Both refresh controls stay unclickable while loading. showQRMaintain is what
            // re-enables them, after its delay.
            findViewById<ImageView>(R.id.metroRefreshOpIv).isClickable = false
            findViewById<TextView>(R.id.metroRefreshOpTv).isClickable = false
        }

        override fun showQRMaintain() {
            // A maintenance state marks the card as not valid with "0".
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
            // For 2000 ms the refresh controls show the failure text and stay unclickable. After
            // that they switch back to the tappable refresh prompt and fire the exposure event.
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


        //获取二维码单元格
        override fun getCurrentQRCodeView(): ImageView {
            return findViewById<ImageView>(R.id.metroQRCodeIv)
        }

        //获取二维码刷新按钮
        override fun getQrRefreshImgView(): View? {
            return findViewById<ImageView>(R.id.metroRefreshOpIv)
        }

        override fun getQrRefreshTvView(): View? {
            return findViewById<TextView>(R.id.metroRefreshOpTv)
        }

        /**
         * The animation is cleared before anything else, so showQRLoading can call this and then
         * start a fresh rotation. A visible QR status layer always hides metroStatusLayout,
         * keeping the two layers exclusive.
         */
        override fun showQRStatusLayer(flag: Boolean) {
            findViewById<ImageView>(R.id.metroQRStatusIv).clearAnimation()
            findViewById<ImageView>(R.id.metroQRCodeMaskIv).visibility = if (flag) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.metroQRStatusLayout).visibility = if (flag) View.VISIBLE else View.GONE
            if (flag) {
                findViewById<FrameLayout>(R.id.metroStatusLayout).visibility = View.GONE
            }
        }

        override fun showRisk() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv).setImageResource(R.drawable.mpc_home_icon_risk)
            findViewById<TextView>(R.id.metroStatusTipTv).setText(R.string.mpc_home_status_risk)
            styleStatusButton(findViewById<Button>(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(R.string.mpc_home_status_back)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener({ finish() })
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        override fun showUnopen(account: String?) {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv)
                .setImageResource(
                    getCurrentTheme().notOpenIvResource?.toInt()
                        ?: R.drawable.mpc_home_icon_unopen
                )
            findViewById<TextView>(R.id.metroStatusTipTv).setText(
                getCurrentTheme().notOpenTvResource?.toInt()
                ?: R.string.mpc_home_status_unopen)
            // Metro styles its primary button through styleStatusButton, while bus applies
            // mpcBtnCommonBlue directly.
            styleStatusButton(findViewById<Button>(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(
                getCurrentTheme().notOpenBtnResources?.toInt() ?: R.string.mpc_home_status_to_open)
            if (TextUtils.isEmpty(account)) {
                findViewById<TextView>(R.id.metroAccountTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.metroAccountTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.metroAccountTv).text = String.format("(账号:%s)", account)
            }
            val touchDelegate = Rect()
            findViewById<Button>(R.id.metroStatusPrimaryBtn).getHitRect(touchDelegate)
            touchDelegate.top -= 48.dp2px(this@MpcHomeV2Activity)
            touchDelegate.bottom += 48.dp2px(this@MpcHomeV2Activity)
            recordIv?.touchDelegate = TouchDelegate(touchDelegate, findViewById(R.id.metroStatusPrimaryBtn))
            // Same statistics call as the bus unopen state, then the unpaid record opens.
            recordIv?.setOnClickListener {
                MpcStatisticUtil.commonClick("JR010505002100090048", "50kqi44", "8")
                openRecordUnpay() }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        override fun showUnActivated() {
            showStatusLayer(true)
            findViewById<ImageView>(R.id.metroStatusIv)
                .setImageResource(
                    getCurrentTheme().notActiveIvResource?.toInt()
                            ?: R.drawable.mpc_home_icon_unopen
                )
            findViewById<TextView>(R.id.metroStatusTipTv).setText(
                getCurrentTheme().notActiveTvResource?.toInt()
                        ?: R.string.mpc_home_status_unactivated)
            styleStatusButton(findViewById<Button>(R.id.metroStatusPrimaryBtn), true)
            findViewById<Button>(R.id.metroStatusPrimaryBtn).setText(
                getCurrentTheme().notActiveBtnResource?.toInt() ?: R.string.mpc_home_status_to_activate)
            val touchDelegate = Rect()
            findViewById<Button>(R.id.metroStatusPrimaryBtn).getHitRect(touchDelegate)
            touchDelegate.top -= 48.dp2px(this@MpcHomeV2Activity)
            touchDelegate.bottom += 48.dp2px(this@MpcHomeV2Activity)
            recordIv?.touchDelegate = TouchDelegate(touchDelegate, findViewById(R.id.metroStatusPrimaryBtn))
            // Same activation check as the bus variant: status "3" or an empty status leaves the
            // tap without effect.
            recordIv.setOnClickListener {
                if(getCardActivationStatus() !="3" && !TextUtils.isEmpty(getCardActivationStatus())){
                    openRecordUnpay()
                }
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        override fun showUnpaid(account: String?) {
            showStatusLayer(true)
            // Unlike the bus variant, the metro unpaid state ignores theme overrides and always
            // uses the bundled image and texts.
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
                // The empty listener replaces the one set in an earlier state, so the invisible
                // button cannot act.
                findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener { }
            } else {
                findViewById<Button>(R.id.metroStatusPrimaryBtn).visibility = View.VISIBLE
                // This tap is reported to statistics before the unpaid record opens.
                findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                    MpcStatisticUtil.commonClick("JR010505002100090046", "50kqi44", "7")
                    openRecordUnpay()
                }
            }
            findViewById<TextView>(R.id.metroStatusSecondTv).visibility = View.GONE
        }

        /**
         * The account line is always hidden here. Callers must call this before setting the
         * account text, as showUnopen does, or the text would be hidden again.
         */
        override fun showStatusLayer(flag: Boolean) {
            findViewById<FrameLayout>(R.id.metroStatusLayout).visibility = if (flag) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.metroAccountTv).visibility = View.GONE
            if (flag) {
                findViewById<LinearLayout>(R.id.metroQRStatusLayout).visibility = View.GONE
                findViewById<Button>(R.id.metroStatusPrimaryBtn).visibility = View.VISIBLE
            }
        }

        override fun showBalance(activityMsg: String?, canRead: Boolean, account: String?) {
            showQRStatusLayer(true)
            // Metro shows the low-balance message inside the QR status layer, not the card status
            // layer.
            findViewById<ImageView>(R.id.metroQRStatusIv).setImageResource(R.drawable.mpc_home_icon_yue)
            findViewById<TextView>(R.id.metroQRStatusTv).setText("卡内余额不足")
            if (TextUtils.isEmpty(account)) {
                findViewById<TextView>(R.id.metroAccountTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.metroAccountTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.metroAccountTv).text = String.format("(账号:%s)", account)
            }
            if (canRead) {
                findViewById<Button>(R.id.metroStatusPrimaryBtn).text = "去读卡充值"
                findViewById<Button>(R.id.metroStatusPrimaryBtn).visibility = View.VISIBLE
                findViewById<Button>(R.id.metroStatusPrimaryBtn).setOnClickListener {
                    // A null readAccount makes the tap do nothing here, whereas the bus variant
                    // treats null as "" and goes on to queryAppCommand.
                    cityStatus?.readAccount?.also {
                        if (isEmptySc(it)) {
                            showLoading()
                            mpcPresenter.queryAppCommand(MpcCardType.METRO.type, MpcListConfigEntity.JUMP_TRAFFIC_PLATFORM, MpcListConfigEntity.COMMON_TYPE, null)
                        } else {
                            checkSWNAndJump(activityMsg, it)
                        }
                    }
                }
            } else {
                findViewById<Button>(R.id.metroStatusPrimaryBtn).visibility = View.GONE
            }
        }

        /**
         * Throws if cityStatus or its cityName is null. Every "市" in the name is removed, and an
         * empty result leaves the header untouched.
         */
        override fun updateHead() {
            //设置城市
            cityStatus!!.cityName!!
                .replace("市", "")
                .takeIf { it.isNotEmpty() }
                ?.also { cityName ->
                    findViewById<TextView>(R.id.cityNameTv).text = cityName
                    // Example: "南京市" gives cityName "南京" and the default title "南京地铁".
                    var title = String.format("%s地铁", cityName)
                    //如果有缓存的卡片配置，则用其标题和图标覆盖
                    var icon = ""
                    // The built title is passed in as the default. A non-null cached pair replaces
                    // both title and icon, otherwise the icon stays "".
                    MpcSPUtil.getCardInfo(cityStatus!!.cityCode!!, MpcCardType.METRO.type.toString(), title).also {
                        if (it != null) {
                            title = it.first
                            icon = it.second
                        }
                    }
                    findViewById<TextView>(R.id.metroTitleTv).text = title
                    // mpc_icon_train is used as both the placeholder and the error image for the
                    // logo.
                    ImageLoader.load(icon,
                        RequestOptions().placeholder(R.drawable.mpc_icon_train).error(R.drawable.mpc_icon_train),
                        findViewById<ImageView>(R.id.metroLogoIv)
                    )
                }
        }
    }


}
