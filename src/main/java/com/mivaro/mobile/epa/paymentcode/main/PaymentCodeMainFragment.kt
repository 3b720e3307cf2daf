/*
 * Drives the payment-code screen: it decides which of five mutually exclusive panels to show
 * (network error, real-name prompt, open service, frozen, live code), fetches the payment
 * authorization, renders bar and QR codes, and chains risk checks, location, password and
 * fingerprint verification. onCreateView binds views and calls initData, which leads through
 * refreshPaymentCode, loadImei and checkBeforehandRisk to queryPaymentCode and checkPaymentRisk,
 * with an optional location step in between. Shared fields such as paymentSwitch,
 * pendingPaymentSwitch, isCsiCodeType, authId, factorKey and authExpiration carry state between
 * these asynchronous steps. Most network callbacks first check that the activity or fragment is
 * still alive before touching views. EventBus events, handled in handleEvent, and activity
 * results, handled in onActivityResult, re-enter the flow; events are received only between
 * onResume and onPause.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.location.BDLocation
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.shortcut.ShortcutFacade
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifecycleCallbackImpl
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.kits.utils.PermissionUtil
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.big.PaymentCodeBigActivity
import com.mivaro.mobile.epa.paymentcode.coupon.PaymentCodeCouponActivity
import com.mivaro.mobile.epa.paymentcode.network.PaymentCodeCachData
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkConfig
import com.mivaro.mobile.epa.paymentcode.notice.PaymentNoticeActivity
import com.mivaro.mobile.epa.paymentcode.open.PaymentSMSVerifyActivity
import com.mivaro.mobile.epa.paymentcode.open.sendPaymentPwd
import com.mivaro.mobile.epa.paymentcode.open.sendQuerySimplePwdStatus
import com.mivaro.mobile.epa.paymentcode.utils.LocationUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentAgreementDialogUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentBitmapUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentChannelUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeFingerprintUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodePageUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSwitchUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeTimeSyncUtils
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeToSnPaySdkUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentDateUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentGlideUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentToSdkUtil
import com.mivaro.mobile.epa.paymentcode.view.PaymentCodeMethodPopupWindow
import com.mivaro.mobile.epa.paymentcode.view.PaymentCodePopupWindow
import com.mivaro.mobile.epa.paypwdinputview.NormalPwdDialogFragment
import com.mivaro.mobile.epa.paypwdinputview.SimplePwdDialogFragment
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentProxy
import com.mivaro.mobile.epa.verifypayment.listener.OuterDelegateListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

/**
 * Holds all screen state in its own fields and several static flags on PaymentCodeSPUtil. Most
 * work is started from asynchronous request helpers whose callbacks run later, so methods re-read
 * these fields rather than assuming the order in which responses arrive.
 */
class PaymentCodeMainFragment : Fragment() {

    /**
     * One of five sibling panels, together with networkError, primaryLayout, paymentOpenLayout and
     * paymentFreezeLayout. Each of showNetworkError, showFreezeLayout, showOpenLayout,
     * showPaymentCodeView and showPrimaryLayout makes exactly one of them visible and hides the
     * other four.
     */
    private lateinit var paymentCodeView: View                                  // 付款码面板
    private lateinit var barView: ImageView                                     // 条形码视图
    private lateinit var qrView: ImageView                                      // 二维码视图
    /**
     * Kept after rendering so that the next call to showPaymentCode can recycle the previous
     * bitmap once the view holds the new one; qrBitmap is handled the same way.
     */
    private var barBitmap: Bitmap? = null                                       // 条形码图片
    private var qrBitmap: Bitmap? = null                                        // 二维码图片
    /**
     * Set by layoutBarcode, and qrSize by layoutQrCode, both called from bindViews. They stay 0
     * until then, so codes must not be rendered before bindViews has run.
     */
    private var barWidth = 0                                                    // 条形码宽度
    private var barHeight = 0                                                   // 条形码高度
    private var qrSize = 0                                                      // 二维码大小
    private lateinit var networkError: View                                     // 网络异常面板
    private lateinit var refreshButton: Button                                  // 网络异常刷新按钮
    private lateinit var refreshView: TextView                                  // 刷新布局
    private lateinit var updateSuccess: TextView                                // 刷新成功
    private lateinit var paymentFreezeLayout: View                              // 付款码冻结面板
    private lateinit var paymentFreezeButton: Button                            // 付款码冻结服务按钮
    private lateinit var paymentFreezeText: TextView                            // 付款码冻结服务文案
    private lateinit var paymentOpenLayout: View                                // 付款码开通面板
    private lateinit var paymentOpenButton: Button                              // 付款码开通按钮
    private lateinit var faceLayout: LinearLayout                               // 刷脸支付布局
    private lateinit var faceCheckbox: CheckBox                                 // 刷脸支付checkbox
    private lateinit var barNum: TextView                                       // 条形码号码
    private lateinit var barClick: TextView                                     // 点击查看大条形码
    private lateinit var paymentMethod: View                                    // 支付方式布局
    private lateinit var paymentMethodIcon: ImageView                           // 支付方式图片
    private lateinit var paymentMethodName: TextView                            // 支付方式名称
    private lateinit var paymentMethodInfo: TextView                            // 支付方式信息
    private lateinit var paymentNotice: View                                    // 公告布局
    private lateinit var paymentNoticeText: TextView                            // 公告文本
    private lateinit var paymentNoticeClose: ImageView                          // 公告关闭
    private lateinit var advertLayout: View                                     // 广告布局
    private lateinit var advertImage: ImageView                                 // 广告图标
    private lateinit var advertText: TextView                                   // 广告文本
    internal lateinit var rxfIconImageView: ImageView                          //如信付图标
    internal lateinit var rxfTextTextView: TextView                            //如信付文字描述
    internal lateinit var rxfSetTextView: TextView                             //如信付开启按钮
    private lateinit var primaryLayout: View                                    // 主要信息布局
    private lateinit var primaryButton: Button                                  // 主要信息按钮
    private lateinit var paymentBarLayout: RelativeLayout                       // 条形码布局
    internal lateinit var rxfLayoutLinearLayout: LinearLayout                    // 如信付布局
    private var mPaymentMethodModel: PaymentMethodModel? = null                 //支付方式列表
    /**
     * Read from PaymentCodeSPUtil in initData and replaced by queryPaymentCode. While it is empty,
     * showBigCodeHint, openBigCode and refreshCodeState show no code.
     */
    private var authId = ""                                                     // 付款码授权ID
    private var authExpiration = ""                                             // 授权过期时间
    /**
     * Combined with authId and the synced current time in PaymentBitmapUtil.createPaymentCodeByID
     * to produce the number that is encoded in both codes.
     */
    private var factorKey = ""                                                  // 密钥因子
    /**
     * Reset at the start of every requestLocation call, so that the fail() callback triggers
     * checkPaymentRisk at most once per location request even if it fires repeatedly.
     */
    private var locationFailed = false                                          // 百度定位失败标志
    private var accountVerified = false                                         // 账号是否实名认证过（未登录状态）
    /**
     * The switch the rest of the class acts on. pendingPaymentSwitch below is taken from the
     * pre-check status and is copied into this field, and saved, only after checkPaymentRisk
     * receives "0000".
     */
    private var paymentSwitch = false                                           // 付款码服务开通状态
    private var pendingPaymentSwitch = true                                     // 风险认证后付款码服务开通状态
    var openStatus = false                                                      // 付款码当面付和刷脸付免密开通状态
    private var imei: String = ""                                               // imei
    private var locationKey = "locationKey"                                     // 获取定位权限默认key
    /**
     * Recorded by initData from the user's auth state. onResume compares user.isAuthStatus against
     * it and rebuilds the code view when the two differ.
     */
    private var needAuth = false                                                // 授权状态标志
    /**
     * Captured before the permission dialog so that, after a denial, onRequestPermissionsResult
     * and event "09" can compare the rationale state before and after the request.
     */
    private var locationRationale = false                                       // 是否需要显示定位权限说明
    var businessId = ""                                                         // 业务id
    /**
     * Set to true when checkPaymentRisk gets the csiResponseCode or any other non-success code.
     * While it is true, event "03", big-code results and queryPaymentCode skip refreshCodeState.
     * This class only ever sets it to true.
     */
    var isCsiCodeType = false                                                   // 风控code为3640业务冻结
    /**
     * Set to true after a "0000" risk result or a successful password verification. Any true value
     * makes onResume rebuild the code view.
     */
    var paymentStauts = false                                                   // 付款码状态
    private var hasAdvert = false                                               // 是否有广告
    private var firstIsLoanPay = false                                               // 如信付是否排在首位
    private var isCachedData = false                                            // 是否是缓存的数据
    private var hasLoanPay = false                                             // 是否开通过如信付
    /**
     * qrStartTime is stamped in onCreate, and qrShown ensures the display latency is reported only
     * for the first rendered code of this fragment instance.
     */
    private var qrStartTime = 0L                                                // 记录二维码展现起始时间
    private var qrShown = false                                                 // 是否展现过二维码
    /**
     * Stamped when the order poll of event "04" returns; queryPaySuccess reports the time elapsed
     * from it together with payStartFlag.
     */
    private var lastPayTime = 0L                                                // 上一次支付时间
    private var payStartFlag = false                                            // 支付起始标志
    /**
     * Set when sendPaymentPwd reports that fingerprint data must be updated. Later sendPayment
     * calls pass it on, and nothing in this class clears it.
     */
    private var needUpdateFp = false                                            // 指纹信息失效需要更新
    /**
     * Ensures that the simple-password verification reached from the risk-frozen branch of
     * checkPaymentRisk is launched at most once per fragment instance.
     */
    private var spwdSdkShown = false                                            // 简密sdk是否已显示标识
    /**
     * Cleared when the user closes a notice banner, after which onResume no longer calls
     * showPaymentNotice.
     */
    private var noticeVisible = true                                            // 是否展现公告
    /**
     * Index of the first EPP_LOANPAYMENT entry found by reloadPaymentMethods, or -1 when the list
     * has none.
     */
    private var rxfCount = -1
    /**
     * Request codes that let onActivityResult tell apart the coupon, big-code, SMS-verify and
     * loan-pay screens started from this fragment.
     */
    private val couponRequestCode = 1000
    private val bigCodeRequestCode = 1001
    private val smsVerifyRequestCode = 1002
    private val rxfRequestCode = 1003
    /**
     * Compared against the risk response code in checkPaymentRisk to pick the branch that asks for
     * password verification instead of freezing the screen.
     */
    private val csiResponseCode = "3640"                                        // 付款码风控冻结code
    /**
     * Lets callbacks written inside object expressions refer to the fragment, because `this` there
     * means the listener object; used in showMethodPopup and startSmsVerify.
     */
    private var selfRef = this
    private val extMap = mapOf(Pair("pgcate", "10009"),Pair("tag","100021"))
    /**
     * Built once when the fragment is constructed and reused by the statistics calls in onResume
     * and onPause, so both report the same page.
     */
    private val pageName = CustomStatisticsProxy.getSANewPageName("JR010505002100090008", "付款码主页", extMap)

    /**
     * LOCATION_PERMISSION_REQUEST_CODE tags the system settings screen opened by
     * showLocationDialog, and PERMISSION_REQUEST_CODE_JSGETLOCATIONPERMISSION tags the runtime
     * location request. pageId is the page passed to every click statistic.
     */
    companion object {
        const val LOCATION_PERMISSION_REQUEST_CODE = 603                        // 请求获取定位权限requestCode
        const val PERMISSION_REQUEST_CODE_JSGETLOCATIONPERMISSION = 10006
        const val pageId = "QyZr"
        const val phoneStateRequest = 1003
    }

    /** 设置第一位支付方式名称和图标*/
    private fun setPayChannelName(bean: PaymentMethodModel.PaymentMethodBean) {
        // An entry with an empty name is skipped entirely, so the method row keeps whatever text,
        // icon and visibility it already had.
        if (!TextUtils.isEmpty(bean.name)) {
            paymentMethod.visibility = View.VISIBLE
            PaymentGlideUtil.loadImage(activity, bean.iconUrl, paymentMethodIcon, R.drawable.payment_bank_default)
            paymentMethodName.text = bean.name
            paymentMethodInfo.text = bean.info
        }
    }

    /** 加载IMEI*/
    fun loadImei() {
        // The IMEI is read only when none is cached yet. Both branches then continue to
        // checkBeforehandRisk, which starts the open-status and risk chain.
        if (PaymentCodeCommonUtil.isBlank(imei)) {
            imei = DeviceInfoUtil.getPhoneIMEI(activity)
            checkBeforehandRisk()
        } else {
            checkBeforehandRisk()
        }
    }

    /** 查询免密状态并提示开通*/
    fun checkSmsStatus() {
        // The prompt appears only when the server reports the switch as true and none of the four
        // non-code panels is visible, which means the live code panel (or nothing) is showing.
        sendQuerySmsStatus { smsSwitch ->
            if (smsSwitch && networkError.visibility == View.GONE && primaryLayout.visibility == View.GONE && paymentOpenLayout.visibility == View.GONE && paymentFreezeLayout.visibility == View.GONE) {
                CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "开启当面付免密支付，当日支付金额小于1000元，无需输入密码", "取消",
                        View.OnClickListener { }, "开通", View.OnClickListener { }, false)
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog, queries the simple-password state for the current
     * account and stores both status and lock on the user. Status "1" opens the simple-password
     * pad and any other value the normal pad. On failure the second callback value is shown as the
     * toast text.
     */
    fun querySimplePwdStatus() {
        ProgressViewDialog.getInstance().showProgressDialog(activity)
        ProgressViewDialog.getInstance().setCannotDissmis()
        val user = ExchangeRmdNumUtil.getUser()
        val accountNo = user.getAccountNo()
        sendQuerySimplePwdStatus(accountNo) { success, simplePwdStatus, simplePwdLock ->
            if (!ActivityLifeCycleUtil.isActivityDestory(activity)) {
                ProgressViewDialog.getInstance().dismissProgressDialog()
                if (success) {
                    val user = ExchangeRmdNumUtil.getUser()
                    user.setSimplepwdStatus(simplePwdStatus)
                    val user1 = ExchangeRmdNumUtil.getUser()
                    user1.setSimplepwdLock(simplePwdLock)
                    showPwdDialog("1" == simplePwdStatus)
                } else {
                    ToastUtil.showMessage(simplePwdStatus)

                }
            }
        }
    }

    /**
     * Callers pass type "0" from the normal pad, "1" from the simple pad and "2" after a
     * fingerprint check. On success the returned JSON goes to PaymentSMSVerifyActivity, and its
     * result comes back under smsVerifyRequestCode. On failure the flow either retries fingerprint
     * with needUpdateFp set or restarts from checkSetPayPwd.
     */
    fun sendPayment(type: String, pwd: String = "", deviceId: String = "", version: String = "", extra: String = "", outBizNo: String = "") {
        ProgressViewDialog.getInstance().showProgressDialog(activity)
        ProgressViewDialog.getInstance().setCannotDissmis()
        sendPaymentPwd(true, type, pwd, deviceId, version, extra, outBizNo, needUpdateFp, faceCheckbox.isChecked) { success, needFp, errorInfo, json ->
            if (!ActivityLifeCycleUtil.isActivityDestory(activity)) {
                ProgressViewDialog.getInstance().dismissProgressDialog()
                if (success) {
                    // Marks the result for the SMS step only when the face-pay checkbox was ticked
                    // and the server sent a JSON body.
                    if (faceCheckbox.isChecked && json != null) {
                        json.put("faceToFacePay", "10")
                    }
                    val intent = Intent(activity, PaymentSMSVerifyActivity::class.java)
                    intent.putExtra("result", "$json")
                    startActivityForResult(intent, smsVerifyRequestCode)
                } else {
                    if (needFp) {
                        needUpdateFp = true
                        checkFingerprint()
                    } else {
                        ToastUtil.showMessage(errorInfo)
                        checkSetPayPwd()
                    }
                }
            }
        }
    }

    /** 设置支付方式*/
    fun setPaymentMethod(methodBean: PaymentMethodModel.PaymentMethodBean, position: Int) {
        // Makes the chosen method the server-side default, then moves it to the front of the local
        // list. For example, [A, B, C] with position 2 becomes [C, A, B]. The following
        // reloadPaymentMethods(true) keeps the loan-pay banner hidden.
        sendSetPaymentMethod(methodBean) { success, errorInfo ->
            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                ProgressViewDialog.getInstance().dismissProgressDialog()
                if (success) {
                    rxfLayoutLinearLayout.visibility = View.GONE
                    if (mPaymentMethodModel != null ) {
                        paymentMethod.visibility = View.VISIBLE
                        val tempBean = mPaymentMethodModel!!.methodList[position]
                        mPaymentMethodModel!!.methodList.removeAt(position)
                        mPaymentMethodModel!!.methodList.add(0, tempBean)
                        setPayChannelName(tempBean)
                    }
                    reloadPaymentMethods(true)
                } else {
                    ToastUtil.showMessage(errorInfo)
                }
            }
        }
    }

    /** 显示大条形码提示*/
    fun showBigCodeHint() {
        // Requires the service to be on and an authorization id present. The warning dialog must
        // be confirmed before the big bar code (codetype 1) opens, while openBigCode below opens
        // codetype 2 directly.
        if (paymentSwitch && !TextUtils.isEmpty(authId)) {
            CustomAlertDialog.showNoTitleRightBtn(fragmentManager, "该数字仅用于付款，请不要发给他人", "我知道了", View.OnClickListener {
                val intent = Intent(activity, PaymentCodeBigActivity::class.java)
                intent.putExtra("codetype", 1)
                intent.putExtra("payAuthId", authId)
                intent.putExtra("imei", imei)
                startActivityForResult(intent, bigCodeRequestCode)
            }, true)
        }
    }

    /** 付款码大图*/
    fun openBigCode() {
        if (paymentSwitch && !TextUtils.isEmpty(authId)) {
            val intent = Intent(activity, PaymentCodeBigActivity::class.java)
            intent.putExtra("codetype", 2)
            intent.putExtra("payAuthId", authId)
            intent.putExtra("imei", imei)
            startActivityForResult(intent, bigCodeRequestCode)
        }
    }

    /** 显示开启定位服务*/
    fun showLocationDialog(flag: Boolean) {
        // The dialog is attached to whichever activity is currently on top. "Not now" continues
        // the risk check without location. "Go to settings" opens general settings when flag is
        // true and the location source screen otherwise; onActivityResult then re-checks the
        // permission.
        CustomAlertDialog.showByMsgAndCheckBox(ActivityLifecycleCallbackImpl.getInstance().getCurrentShowActivity().fragmentManager,
                "是否打开“定位服务”", "打开“定位服务”来允许“" + PaymentChannelUtil.setChannel(PaymentCodeGlobalInfo.channel) + "”确定您的位置，获取更多贴心服务", "",
                "暂不", CustomAlertDialog.ButtonClickListener { _, _, _ ->
            checkPaymentRisk()
        }, "去设置", CustomAlertDialog.ButtonClickListener { _, _, _ ->
            val intent = Intent()
            if (flag) {
                intent.action = Settings.ACTION_SETTINGS
            } else {
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            }
            startActivityForResult(intent, LOCATION_PERMISSION_REQUEST_CODE)
        }, false)
    }

    /** 请求获取定位权限*/
    fun requestLocationPermission() {
        // The rationale state is saved before any dialog. On confirm, an already granted
        // fine-location permission goes straight to requestLocation; otherwise the runtime request
        // is made on API 23 and above. Cancelling continues the risk check without location.
        locationRationale = LocationUtil.shouldShowRequestPermissionRationaleLocation()
        if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
            ProductPermissionUtil.showProductPermissionDialog(activity, activity.fragmentManager, "location", "paymentCode", PaymentChannelUtil.setChannel(PaymentCodeGlobalInfo.channel) + getString(R.string.payment_loaction_permingssion_text), false, "", object : ProductPermissionUtil.ProductPermissionListener {
                override fun onConfirm() {
                    if (PermissionUtil.hasSelfPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestLocation()
                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST_CODE_JSGETLOCATIONPERMISSION)
                        }
                    }
                }

                override fun onCancel() {
                    checkPaymentRisk()
                }

            })
        }
    }

    /** 显示帮助弹窗*/
    fun showHelpPopup() {
        // Listeners are passed in the popup's item order: help, shortcut, settings, pause and
        // cancel. The settings label is empty outside isInSnjr(), and that click navigates only
        // inside it. Pausing posts event "01" with "false" before closePayment turns the service
        // off on the server.
        if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
            PaymentCodePopupWindow.showByMsg(activity, paymentCodeView, "帮助中心", "创建快捷方式", if (PaymentCodeCommonUtil.isInSnjr()) "支付设置" else "", "暂停使用", "取消", View.OnClickListener {
                PaymentCodeStatisticUtil.commonClick(pageId, "paymore", "paymorehelp")
                val helpUrl: String = PaymentNetworkConfig.instance.helpCenterUrl + "smfk_qbwt"
                val listener = PaymentCodeGlobalInfo.listener
                listener?.gotoH5WebVIew(activity, helpUrl)
            }, View.OnClickListener {
                PaymentCodeStatisticUtil.commonClick(pageId, "paymore", "paymorecreat")
                // The shortcut opens an activity alias of this package, and the extras tell the
                // target that it was started from the desktop for the paymentCode module. The
                // shortcut is added only after the permission dialog is confirmed.
                val component = ComponentName(activity.packageName, "com.mivaro.mobile.epa.external.ExternalTransferActivity.alias")
                val intent = Intent(Intent.ACTION_VIEW).setComponent(component)
                intent.putExtra("fromDesktop", true)
                intent.putExtra("module", "paymentCode")
                ProductPermissionUtil.showProductPermissionDialog(activity, fragmentManager, "shortcut", "paymentCode", R.string.payment_shortcut_permingssion_text, object : ProductPermissionUtil.ProductPermissionListener {
                    override fun onConfirm() {
                        ShortcutFacade.addShortCut(activity, getString(R.string.payment_code_shortcut), R.drawable.payment_code_shortcut, "paymentCode", intent)
                    }

                    override fun onCancel() {

                    }

                })
            }, View.OnClickListener {
                PaymentCodeStatisticUtil.commonClick(pageId, "paymore", "paymoreset")
                if (PaymentCodeCommonUtil.isInSnjr()) {
                    PaymentCodePageUtil.gotoPaySetting(activity)
                }
            }, View.OnClickListener {
                PaymentCodeStatisticUtil.commonClick(pageId, "paymore", "paymorestop")
                CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "确定暂停使用付款码?", "取消", View.OnClickListener {
                    PaymentCodeStatisticUtil.commonClick(pageId, "paymore", "paymorestop2")
                }, "确定", View.OnClickListener {
                    PaymentCodeStatisticUtil.commonClick(pageId, "paymore", "paymorestop1")
                    EventBus.getDefault().post(PaymentCodeMainEvent("01", "false"))
                    closePayment()
                }, true)

            }, View.OnClickListener {
                PaymentCodeStatisticUtil.commonClick(pageId, "paymore", "paymoreclose")
            }, true)
        }

    }

    /** 显示网络重试*/
    fun showNetworkRetryDialog() {
        // Cancel closes the whole activity. Retry re-runs initData when a connection exists and
        // otherwise shows this dialog again, so the user stays in the loop until they are online
        // or they cancel.
        CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "网络不给力,请稍后再试", "取消", View.OnClickListener { activity.finish() }, "重试", View.OnClickListener {
            if (PaymentCodeCommonUtil.isNetConnected()) {
                initData()
            } else {
                showNetworkRetryDialog()
            }
        }, true)
    }

    /** 显示网络异常布局*/
    fun showNetworkError() {
        // Also re-enables refreshButton, which refreshPaymentCode disables while a refresh is in
        // flight.
        networkError.visibility = View.VISIBLE
        refreshButton.isEnabled = true
        primaryLayout.visibility = View.GONE
        paymentCodeView.visibility = View.GONE
        paymentOpenLayout.visibility = View.GONE
        paymentFreezeLayout.visibility = View.GONE
    }

    /** 刷新付款码*/
    fun refreshPaymentCode() {
        // Does nothing while offline. Disabling the button stops repeated taps from starting
        // several risk chains at once; showNetworkError turns it back on.
        if (PaymentCodeCommonUtil.isNetConnected()) {
            refreshButton.isEnabled = false
            loadImei()
            EventBus.getDefault().post(PaymentCodeMainEvent("01", "true"))
        }
    }

    /** 展现冻结界面*/
    fun showFreezeLayout() {
        primaryLayout.visibility = View.GONE
        primaryButton.isEnabled = true
        networkError.visibility = View.GONE
        paymentCodeView.visibility = View.GONE
        paymentOpenLayout.visibility = View.GONE
        paymentFreezeLayout.visibility = View.VISIBLE
    }

    /** 选择支付方式*/
    fun selectPayChannel(position: Int) {
        // The same move-to-front as setPaymentMethod, but without a server call. When no method
        // list has been loaded, the method row is hidden instead.
        if (mPaymentMethodModel != null) {
            paymentMethod.visibility = View.VISIBLE
            val methodBean = mPaymentMethodModel!!.methodList[position]
            mPaymentMethodModel!!.methodList.removeAt(position)
            mPaymentMethodModel!!.methodList.add(0, methodBean)
            setPayChannelName(methodBean)
            reloadPaymentMethods(true)
        } else {
            paymentMethod.visibility = View.GONE
        }
    }

    /** 支付方式*/
    fun showMethodPopup(model: PaymentMethodModel) {
        PaymentCodeMethodPopupWindow.showByMsg(activity, paymentCodeView, model, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The statistic element is the 1-based floor, so a tap at position 2 reports
                // "payfloor3".
                var s = "payfloor"
                s += (position + 1)
                PaymentCodeStatisticUtil.commonClick(pageId, "payfloor", s, mPaymentMethodModel!!.methodList[position].name)
                // Position 0 is already the current default, so tapping it changes nothing. When
                // online, the server default is set first and the list is reordered only on
                // success; when offline, only the local list is reordered. Both paths clear
                // RXF_OPEN.
                if (position != 0 ) {
                    if (PaymentCodeCommonUtil.isNetConnected()) {
                        ProgressViewDialog.getInstance().showProgressDialog(activity)
                        ProgressViewDialog.getInstance().setCannotDissmis()
                        sendSetPaymentMethod(mPaymentMethodModel!!.methodList[position]) { success, errorInfo ->
                            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, selfRef)) {
                                ProgressViewDialog.getInstance().dismissProgressDialog()
                                if (success) {
                                    PaymentCodeSPUtil.RXF_OPEN = false
                                    selectPayChannel(position)
                                } else {
                                    ToastUtil.showMessage(errorInfo)
                                }
                            }
                        }
                    } else {
                        PaymentCodeSPUtil.RXF_OPEN = false
                        selectPayChannel(position)
                    }
                }

            }
        })
    }

    /** 展现付款码开通按钮*/
    fun showOpenLayout() {
        primaryLayout.visibility = View.GONE
        primaryButton.isEnabled = true
        networkError.visibility = View.GONE
        paymentCodeView.visibility = View.GONE
        paymentOpenLayout.visibility = View.VISIBLE
        paymentFreezeLayout.visibility = View.GONE
    }

    /** 展现付款码面板*/
    fun showPaymentCodeView() {
        // Besides switching panels, this restarts the polling service, which startCodeService does
        // only while the app is in the foreground.
        networkError.visibility = View.GONE
        primaryLayout.visibility = View.GONE
        paymentOpenLayout.visibility = View.GONE
        paymentFreezeLayout.visibility = View.GONE
        paymentCodeView.visibility = View.VISIBLE
        startCodeService()
    }

    /** 展现主要信息布局*/
    fun showPrimaryLayout() {
        // Re-enables primaryButton, which its click handler disables while the real-name flow is
        // running.
        primaryLayout.visibility = View.VISIBLE
        primaryButton.isEnabled = true
        networkError.visibility = View.GONE
        paymentCodeView.visibility = View.GONE
        paymentOpenLayout.visibility = View.GONE
        paymentFreezeLayout.visibility = View.GONE
    }

    /** 显示输入密码弹窗*/
    fun showPwdDialog(simplePwd: Boolean) {
        // The simple pad submits type "1" and the normal pad type "0". Each pad is dismissed
        // before sendPayment starts, and "forgot password" dismisses the pad and opens the
        // password reset.
        if (simplePwd) {
            SimplePwdDialogFragment.getInstance().showDialog(fragmentManager, SimplePwdDialogFragment.CloseListener { },
                    object : SimplePwdDialogFragment.CompleteListener {
                        override fun submit(pwd: String) {
                            SimplePwdDialogFragment.getInstance().dismissDialog()
                            ProgressViewDialog.getInstance().showProgressDialog(activity)
                            ProgressViewDialog.getInstance().setCannotDissmis()
                            sendPayment("1", pwd)
                        }
                    }, object : SimplePwdDialogFragment.FindPwdListener {
                override fun findPwd() {
                    SimplePwdDialogFragment.getInstance().dismissDialog()
                    gotoResetPayPwd()
                }

            })


        } else {
            NormalPwdDialogFragment.getInstance().showDialog(fragmentManager, NormalPwdDialogFragment.CloseListener { },
                    object : NormalPwdDialogFragment.CompleteListener {
                        override fun submit(pwd: String) {
                            NormalPwdDialogFragment.getInstance().dismissDialog()
                            ProgressViewDialog.getInstance().showProgressDialog(activity)
                            ProgressViewDialog.getInstance().setCannotDissmis()
                            sendPayment("0", pwd)
                        }
                    }, object : NormalPwdDialogFragment.FindPwdListener {
                override fun findPwd() {
                    NormalPwdDialogFragment.getInstance().dismissDialog()
                    gotoResetPayPwd()
                }
            })

        }
    }

    /** 展示付款码图片*/
    fun showPaymentCode(authId: String, temp: Boolean = false) {
        // The encoded number comes from authId, the server-synced time and factorKey. With temp
        // set, authId itself is encoded, no refresh is uploaded and both text lines are blank.
        // Otherwise the derived number is shown masked and the refresh is reported.
        val time = PaymentCodeTimeSyncUtils.getPaymentCodeCurrentTime()
        LogUtils.d("createPaymentCode id = $authId, time = $time")
        val number = PaymentBitmapUtil.createPaymentCodeByID(authId, time, factorKey)
        var barNumber = authId
        if (!temp) {
            PaymentCodeStatisticUtil.uploadRefreshTime(authId, time, number, PaymentCodeCommonUtil.isNetConnected())
            barNumber = number
        }
        // The old bitmap is recycled only after the view has been handed the new one, so the
        // recycle does not touch the bitmap being displayed.
        val oldBarBitmap = barBitmap
        barBitmap = PaymentBitmapUtil.createBarCodeBitmap(barNumber, barWidth, barHeight)
        if (barBitmap != null) {
            barView.setImageBitmap(barBitmap)
        }
        if (oldBarBitmap != null && !oldBarBitmap.isRecycled) {
            oldBarBitmap.recycle()
        }
        if (temp) {
            barNum.text = ""
            barClick.text = ""
        } else {
            // Shows only the first four characters followed by a mask, so barNumber needs at least
            // four characters. For example, "2847..." is shown as "2847 ******".
            barNum.text = "${barNumber.substring(0, 4)} ******"
            barClick.text = getString(R.string.payment_barcode_click_view)
        }

        val oldQrBitmap = qrBitmap
        // The QR bitmap is a composite: the code is drawn at qrSize by qrSize and the drawable,
        // scaled to 80 by 80, is placed over it.
        qrBitmap = PaymentBitmapUtil.createProcessBitmap(PaymentBitmapUtil.createQRCodeBitmap(barNumber, qrSize, qrSize), PaymentBitmapUtil.zoomBitmap(BitmapFactory.decodeResource(resources, R.drawable.payment_suning_icon), 80, 80))
        if (qrBitmap != null) {
            qrView.setImageBitmap(qrBitmap)
        }
        if (oldQrBitmap != null && !oldQrBitmap.isRecycled) {
            oldQrBitmap.recycle()
        }
        showPaymentCodeView()
        // Only the first successful render reports the time elapsed since onCreate stamped
        // qrStartTime.
        if (!qrShown) {
            qrShown = true
            PaymentCodeStatisticUtil.showQRCodeSuccess(System.currentTimeMillis() - qrStartTime)
        }
    }

    /** 刷新成功动画*/
    fun flashUpdateSuccess() {
        // Shows the success label and swaps it back two seconds later. Handler() binds to the
        // looper of the calling thread, so this must be called on the main thread.
        setRefreshState(true)
        Handler().postDelayed({ setRefreshState(false) }, 2000)
    }

    /** 开启请求服务*/
    fun startCodeService() {
        // The service is started only while the app is in the foreground, whereas stopCodeService
        // stops it unconditionally; onPause relies on that to stop polling whenever the screen is
        // hidden.
        val isForeground = ActivityLifecycleCallbackImpl.getInstance().isForeground
        if (isForeground) {
            activity.startService(Intent(activity, PaymentCodeMainService::class.java))
        }
    }

    /** 关闭请求服务*/
    fun stopCodeService() {
        activity.stopService(Intent(activity, PaymentCodeMainService::class.java))
    }

    /** 付款风控*/
    fun checkPaymentRisk() {
        // Sends the risk check with the stored businessId and whether fine location is granted.
        // "VolleyError" only shows a toast. "0000" commits the pending switch, shows the code if
        // it is now on and not frozen, prompts for SMS and reports after-risk scene "2". The
        // csiResponseCode asks for password verification, and every other code freezes the screen.
        paymentThingsRisk(businessId, PermissionUtil.hasSelfPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) { responseCode, _ ->
            if (responseCode == "VolleyError") {
                ToastUtil.showMessage("网路异常")
            } else {
                if (responseCode == "0000") {
                    paymentStauts = true
                    // The switch is saved and the code is rebuilt only when the state actually
                    // changes, for example when it changes from off in storage to on in the
                    // pre-check.
                    if (paymentSwitch != pendingPaymentSwitch) {
                        PaymentCodeSPUtil.savePaymentSwitch(pendingPaymentSwitch)
                        paymentSwitch = pendingPaymentSwitch
                        if (paymentSwitch && !isCsiCodeType) {
                            refreshCodeState()
                        }
                    }
                    checkSmsStatus()
                    // Reports scene "2" after a plain success; the password-verified paths report
                    // scene "1" instead.
                    paymentAfterwardsRisk(businessId, "2") { success,errorCode, errorInfo ->

                    }
                } else if (responseCode == csiResponseCode) {
                    // Marks the code as frozen first, so that refreshes elsewhere stop until
                    // verification succeeds. If the user already has a simple password it is
                    // verified through the SDK; otherwise the user is sent to set a password
                    // first.
                    isCsiCodeType = true
                    paymentStauts = false
                    if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                        if (isSimplePwdSet()) {
                            // Success resumes the polling service and reports scene "1"; any
                            // failure closes the activity, because the code must not be shown
                            // unverified.
                            if (!spwdSdkShown) {
                                toVerifySpwdSdk(activity) { success, payPwdValidateId, scene, action ->
                                    if (success) {
                                        paymentStauts = true
                                        startCodeService()
                                        paymentAfterwardsRisk(businessId, "1") {
                                            successs, errorCodes, errorInfos ->

                                        }

                                    } else {
                                        activity.finish()
                                    }
                                }
                                spwdSdkShown = true
                            }
                        } else {
                            paymentStauts = false
                            val user = ExchangeRmdNumUtil.getUser()
                            // isPwdType is false only when the simple-password status is "-1" and
                            // hasPayPwd is "0". For example, status "-1" with hasPayPwd "1" gives
                            // true.
                            val oldUser = "-1" == user.getSimplepwdStatus()
                            val noSnPwd = "0" == user.getHasPayPwd()
                            if (PaymentCodeCommonUtil.isInSnjr()) {
                                resetPayPwd(!(oldUser && noSnPwd))
                            } else {
                                resetPayPwdH5(!(oldUser && noSnPwd))
                            }
                        }
                    }
                } else {
                    // Any other response freezes the page: the freeze panel is shown and polling
                    // stops.
                    isCsiCodeType = true
                    showFreezeLayout()
                    stopCodeService()
                }
            }
        }
    }
    /** 设置支付密码*/
    fun resetPayPwdH5(isPwdType: Boolean) {
        // Runs the H5 password setup, then the simple-password verification. A failure at either
        // step closes the activity; success restarts polling and reports after-risk scene "1".
        PaymentToSdkUtil.setPayPwdH5(activity, isPwdType) { success, _ ->
            LogUtils.e("implePwd","重置支付密码--返回")
            if (success) {
                LogUtils.e("implePwd","重置支付密码--成功")
                toVerifySpwdSdk(activity) { toSuccess, payPwdValidateId, scene, action ->
                    if (toSuccess) {
                        paymentStauts = true
                        startCodeService()
                        paymentAfterwardsRisk(businessId, "1") { success, errorCode, errorInfo ->

                        }
                    } else {
                        activity.finish()
                    }
                }
            } else {
                LogUtils.e("implePwd","重置支付密码--失败")
                activity.finish()
            }
        }
    }

    /**
     * The same chain as resetPayPwdH5, but through the native password setup used inside
     * isInSnjr().
     */
    fun resetPayPwd(isPwdType: Boolean) {
        PaymentToSdkUtil.setPayPwd(activity, isPwdType) { success ->
            LogUtils.e("implePwd","重置支付密码--返回")
            if (success) {
                LogUtils.e("implePwd","重置支付密码--成功")
                toVerifySpwdSdk(activity) { toSuccess, payPwdValidateId, scene, action ->
                    if (toSuccess) {
                        paymentStauts = true
                        startCodeService()
                        paymentAfterwardsRisk(businessId, "1") { success, errorCode, errorInfo ->

                        }
                    } else {
                        activity.finish()
                    }
                }
            } else {
                LogUtils.e("implePwd","重置支付密码--失败")
                activity.finish()
            }
        }
    }

    /**
     * The verification screen receives rxfcode "1" and the account number. Any result other than
     * 600 marks RXF_OPEN and reloads the methods. Progress and agreement dialogs are closed once
     * the screen is launched.
     */
    fun startSmsVerify() {
        val intent = Intent(activity, PaymentSMSVerifyActivity::class.java)
        intent.putExtra("rxfcode", "1")
        intent.putExtra("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
        selfRef.startActivityForResult(intent, rxfRequestCode)
        ProgressViewDialog.getInstance().dismissProgressDialog()
        PaymentAgreementDialogUtil.dismiss()
    }

    /** 设置刷新状态*/
    fun setRefreshState(success: Boolean) {
        // The two labels share a spot. On success the refresh label is removed; when reset, the
        // success label becomes INVISIBLE, so the layout keeps its space.
        if (success) {
            refreshView.visibility = View.GONE
            updateSuccess.visibility = View.VISIBLE
        } else {
            refreshView.visibility = View.VISIBLE
            updateSuccess.visibility = View.INVISIBLE
        }
    }

    /** 跳转收银台支付*/
    fun toSnPay(orderId: String) {
        // After a successful cashier payment, the open chain is started first if no authorization
        // id exists yet, and the payment result is then queried either way. Errors only show a
        // toast.
        PaymentCodeToSnPaySdkUtil.toSnPay(activity, orderId, object : PaymentCodeToSnPaySdkUtil.ToSnPaySdkCallBack {
            override fun onSucceed() {
                if (TextUtils.isEmpty(authId)) {
                    loadImei()
                }
                queryPaySuccess(orderId)
            }

            override fun onError(errorInfo: String) {
                ToastUtil.showMessage(errorInfo)
            }
        })
    }

    /** 检查是否需要帮用户设置密码*/
    fun checkSetPayPwd() {
        val user = ExchangeRmdNumUtil.getUser()
        // The password-setup detour runs only for an authenticated user without a pay password
        // while the "setPayPwdSwitch" remote switch (default false) is on. On success the simple
        // status is marked "1" and the flow continues to fingerprint; on failure it stops there.
        if (user != null && user.isAuthStatus && !user.getPayPwdStatus() && PaymentCodeSwitchUtil.getSwitchStatus("setPayPwdSwitch", false)) {
            val listener = PaymentCodeGlobalInfo.listener
            listener?.gotoResetPayPwd(activity) { success ->
                if (success) {
                    user.setSimplepwdStatus("1")
                    checkFingerprint()
                }
            }
        } else {
            checkFingerprint()
        }
    }

    /** 验证指纹支付*/
    fun checkFingerprint() {
        // Fingerprint payment is tried only when the device has an IFAA id and is supported, the
        // server reports the feature and the user's fingerprint pay as "1", and a token exists.
        // Every other outcome falls back to querySimplePwdStatus.
        val deviceId = FpProxyUtils.getInstance().ifaaDeviceId
        val version = FpProxyUtils.getInstance().ifaaVersion
        if (!TextUtils.isEmpty(deviceId) && FpProxyUtils.getInstance().isSupported) {
            PaymentCodeFingerprintUtil.queryFingerprintPayStatus(object : PaymentCodeFingerprintUtil.QueryListener {
                override fun callBackSuccess(result: PaymentCodeFingerprintUtil.QuerySatusResult) {
                    val token = result.token ?: ""
                    val openStatus = result.isOpen ?: ""
                    // Only FP_REGISTERED with fingerprints enrolled on the device goes on to
                    // verification; registered without enrolled prints falls back to the password.
                    if ("1" == result.ftrSwitchStatus && "1" == openStatus && !TextUtils.isEmpty(token)) {
                        val status = FpProxyUtils.getInstance().checkUserStatus(token)
                        if (status == FpProxyUtils.UserStatus.FP_REGISTERED) {
                            if (FpProxyUtils.getInstance().hasEnrolled()) {
                                verifyFingerprintPay(deviceId, version, token)
                            } else {
                                querySimplePwdStatus()
                            }
                        } else if (status == FpProxyUtils.UserStatus.FP_REGISTERED_NO_NATIVE) {
                            // Server registration without a native counterpart is closed on the
                            // server first, and the password path is taken afterwards.
                            FpProxyUtils.getInstance().closeFpPay(FpProxyUtils.SourceType.valueOf(PaymentCodeGlobalInfo.source.result),
                                    PaymentCodeGlobalInfo.version, VolleyRequestController.getInstance().cookieStore,
                                    DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()), false, token, null)
                            querySimplePwdStatus()
                        } else {
                            querySimplePwdStatus()
                        }
                    } else {
                        querySimplePwdStatus()
                    }
                }
            })
        } else {
            querySimplePwdStatus()
        }
    }

    /**
     * Queries the method list (second argument false, where reloadPaymentMethods passes true),
     * shows the first entry, then looks for the first EPP_LOANPAYMENT entry. If one is found it is
     * set as the server default and moved to the front. For example, [Bank, Balance, Loan] becomes
     * [Loan, Bank, Balance].
     */
    fun loadPaymentMethods() {
        firstIsLoanPay = false
        sendQueryPaymentMethod("1", false, { methodModel, _ ->
            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this@PaymentCodeMainFragment)) {
                mPaymentMethodModel = methodModel
                isCachedData = methodModel.isCacheData
                if (methodModel.methodList.isNotEmpty()) {
                    val bean = methodModel.methodList[0]
                    setPayChannelName(bean)
                    hasLoanPay = false
                    // This index is a local variable, so the rxfCount field keeps the value from
                    // the last reloadPaymentMethods.
                    var rxfCount = -1
                    for (i in methodModel.methodList.indices) {
                        if (methodModel.methodList[i].rcrCode == "EPP_LOANPAYMENT") {
                            hasLoanPay = true
                            rxfCount = i
                            break
                        }
                    }
                    if (rxfCount == -1) return@sendQueryPaymentMethod
                    sendSetPaymentMethod(methodModel.methodList[rxfCount]) { success, errorInfo ->
                        if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this@PaymentCodeMainFragment)) {
                            if (success) {
                                rxfLayoutLinearLayout.visibility = View.GONE
                                if (mPaymentMethodModel != null ) {
                                    paymentMethod.visibility = View.VISIBLE
                                    val tempBean = mPaymentMethodModel!!.methodList[rxfCount]
                                    mPaymentMethodModel!!.methodList.removeAt(rxfCount)
                                    mPaymentMethodModel!!.methodList.add(0, tempBean)
                                    setPayChannelName(tempBean)
                                }
                                reloadPaymentMethods(true)
                            } else {
                                ToastUtil.showMessage(errorInfo)
                            }
                        }
                    }

                }
            }
        })
    }

    /** 关闭付款*/
    fun closePayment() {
        ProgressViewDialog.getInstance().showProgressDialog(activity)
        ProgressViewDialog.getInstance().setCannotDissmis()
        // A first argument of false asks the server to close the service. Only on success are the
        // saved switch and authorization id cleared and the activity closed; a failure leaves
        // everything as it was.
        sendPaymentPwd(false, "", "", "", "", "", "", false, false) { success, _, errorInfo, _ ->
            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                ProgressViewDialog.getInstance().dismissProgressDialog()
                if (success) {
                    PaymentCodeSPUtil.savePaymentSwitch(false)
                    PaymentCodeSPUtil.clearAuthId()
                    activity.finish()
                } else {
                    ToastUtil.showMessage(errorInfo)
                }
            }
        }
    }

    /** 设置支付密码*/
    fun gotoResetPayPwd() {
        // Resets through the host app's listener and, on success, marks the simple status "1" on
        // the user. Nothing happens when no listener is installed.
        val listener = PaymentCodeGlobalInfo.listener
        listener?.gotoResetPayPwd(activity) { isSuccess ->
            if (isSuccess) {
                val user = ExchangeRmdNumUtil.getUser()
                user.setSimplepwdStatus("1")
            }
        }
    }

    /** 指纹校验*/
    fun verifyFingerprintPay(deviceId: String, version: String, token: String) {
        // On SUCCESS the IFAA message becomes the extra and outBizNo is sent with payment type
        // "2"; any other result falls back to the password pad.
        FpProxyUtils.getInstance().veriyFpPay(FpProxyUtils.SourceType.valueOf(PaymentCodeGlobalInfo.source.toString()),
                PaymentCodeGlobalInfo.version, activity, VolleyRequestController.getInstance().cookieStore,
                DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()), token
        ) { result, ifaaMessage, _ ->
            if (result == FpProxyUtils.VerifyFpPayResult.SUCCESS) {
                val outBizNo = FpProxyUtils.getInstance().outBizNo
                ProgressViewDialog.getInstance().showProgressDialog(activity)
                ProgressViewDialog.getInstance().setCannotDissmis()
                sendPayment("2", "", deviceId, version, ifaaMessage, outBizNo)
            } else {
                querySimplePwdStatus()
            }
        }
    }

    /**
     * Reads jsonValue.token and returns "" when either part is missing. For example,
     * {"jsonValue":{"token":"t1"}} gives "t1". Input that is not a JSON object throws
     * JSONException.
     */
    @Throws(JSONException::class)
    fun getH5CallbackToken(data: String): String {
        val jsonObject = JSONObject(data)
        val jsonValueObj = jsonObject.optJSONObject("jsonValue")
        var phoneToken = ""
        if (jsonValueObj != null) {
            phoneToken = jsonValueObj.optString("token", "")
        }
        return phoneToken
    }

    /** 刷新刷脸状态*/
    fun refreshFacePayStatus() {
        // Shows the open panel and posts event "01" with "false". The face-pay checkbox row is
        // hidden when face pay is already on. Polling stops because no live code is shown.
        showOpenLayout()

        EventBus.getDefault().post(PaymentCodeMainEvent("01", "false"))
        sendQueryFacePayStatus { success ->
            if (!ActivityLifeCycleUtil.isActivityDestory(activity)) {
                if (success == true) {
                    faceLayout.visibility = View.GONE
                } else {
                    faceLayout.visibility = View.VISIBLE
                }
            }
        }
        stopCodeService()
    }

    /** Fragment内部事件处理 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun handleEvent(event: PaymentCodeMainEvent) {
        // Keys "02" through "09" are handled as listed. Any other key, including "01" and "05"
        // that this class posts, is ignored by this handler. Runs on the main thread, so views can
        // be touched directly.
        val mKey = event.mKey
        when (mKey) {
            "02" -> showHelpPopup()
            "03" -> {
                if (!isCsiCodeType) {
                    refreshCodeState()
                }
            }
            "04" -> {
                // Polls for a pending order. Status "S" means paid: a coupon page opens when
                // orderId, couponType and discountAmount are all present, and otherwise the result
                // is queried. Any other status goes to the cashier, or is forwarded as event "05"
                // when the order supports rxd.
                if (PaymentCodeCommonUtil.isNetConnected()) {
                    sendQueryOrderToPay { orderModel ->
                        if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                            lastPayTime = System.currentTimeMillis()
                            if (orderModel.status == "S") {
                                payStartFlag = false
                                PaymentCodeStatisticUtil.paymentCodePayStart(false)
                                if (!TextUtils.isEmpty(orderModel.orderId) && !TextUtils.isEmpty(orderModel.couponType) && !TextUtils.isEmpty(orderModel.discountAmount)) {
                                    val intent = Intent(activity, PaymentCodeCouponActivity::class.java)
                                    intent.putExtra("orderId", orderModel.orderId)
                                    intent.putExtra("amount", orderModel.discountAmount)
                                    intent.putExtra("couponName", orderModel.couponType)
                                    startActivityForResult(intent, couponRequestCode)
                                } else {
                                    queryPaySuccess(orderModel.orderId)
                                }
                            } else {
                                if (orderModel.isSupportRxd) {
                                    EventBus.getDefault().post(PaymentCodeMainEvent("05", "${orderModel.rxdCashierInfo}"))
                                } else {
                                    payStartFlag = true
                                    PaymentCodeStatisticUtil.paymentCodePayStart(true)
                                    toSnPay(orderModel.orderId)
                                }
                            }
                        }
                    }
                }
            }
            "06" -> {
                loadImei()
            }
            "07" -> {
                // Uses the same gate as refreshCodeState: no account number, no user, an
                // authenticated user or an earlier verification lets initData run; otherwise the
                // real-name panel is shown.
                if (PaymentCodeCommonUtil.isNetConnected()) {
                    val user = ExchangeRmdNumUtil.getUser()
                    if (TextUtils.isEmpty(user?.accountNo) || user == null || user.isAuthStatus || accountVerified) {
                        initData()
                    } else {
                        showPrimaryLayout()
                    }
                }
            }
            "08" -> {
                requestLocation()
            }
            "09" -> {
                // Continues the risk check if a rationale was due either before the request or
                // now; otherwise it offers general settings.
                val locationRationale = LocationUtil.shouldShowRequestPermissionRationaleLocation()
                if (this.locationRationale || locationRationale) {
                    checkPaymentRisk()
                } else {
                    showLocationDialog(true)
                }
            }
            else -> {
            }
        }
    }

    /** 布局*/
    fun layoutBarcode() {
        // Design sizes are scaled by the display size over 750 wide and 1334 high. For example, on
        // a 1080 by 1920 display the ratios are 1.44 and about 1.44, so the frame is 921 by 259
        // and the bar itself 864 by 201.
        val widthRatio = PaymentCodeImageConstants.DISLAY_WIDTH.toFloat() / 750
        val heightRatio = PaymentCodeImageConstants.DISLAY_HEIGHT.toFloat() / 1334
        val layoutParams = LinearLayout.LayoutParams((640 * widthRatio).toInt(), (180 * heightRatio).toInt())
        layoutParams.gravity = Gravity.CENTER
        layoutParams.topMargin = (20 * heightRatio).toInt()
        layoutParams.bottomMargin = (10 * heightRatio).toInt()
        paymentBarLayout.layoutParams = layoutParams
        barWidth = (600 * widthRatio).toInt()
        barHeight = (140 * heightRatio).toInt()
        val layoutParamsBar = RelativeLayout.LayoutParams(barWidth, barHeight)
        layoutParamsBar.addRule(RelativeLayout.CENTER_IN_PARENT)
        barView.layoutParams = layoutParamsBar
    }

    /** 初始化数据*/
    fun initData() {
        // Reloads the cached authorization, key, switch and expiry. It shows the cached code at
        // once when an id exists, then decides whether real-name verification is needed before
        // refreshPaymentCode starts the server chain.
        authId = PaymentCodeSPUtil.getAuthId()
        factorKey = PaymentCodeSPUtil.getKeyData()
        paymentSwitch = PaymentCodeSPUtil.getPaymentSwitch()
        authExpiration = PaymentCodeSPUtil.getPayAuthExpirationTime()
        LogUtils.d("initData id = $authId, ExpirationTime = $authExpiration, switch = $paymentSwitch")
        val user = ExchangeRmdNumUtil.getUser()
        val snSimplePwdStatus = user.simplepwdStatus
        val hasSnPayPwd = user.hasPayPwd
        // Shows the stored code immediately, so the user has a usable code before the server round
        // trip completes.
        if (!TextUtils.isEmpty(authId)) {
            refreshCodeState()
        }
        val payMethod = PaymentCodeCachData.paymentMethodModel
        // The cached method list must have at least one entry here, because index 0 is read
        // without a size check.
        if (payMethod != null) {
            var bean = payMethod.methodList[0]
            setPayChannelName(bean)
        }
        // Evaluated as (no account number and an authId present) or authStatus. Otherwise the
        // server verification is asked; a verified account sets accountVerified and refreshes, and
        // an unverified one sees the real-name panel.
        if (TextUtils.isEmpty(user?.accountNo) && !TextUtils.isEmpty(authId) || user.isAuthStatus) {
            needAuth = true
            refreshPaymentCode()
        } else {
            needAuth = false
            sendGetVerification { verifyId ->
                if (verifyId) {
                    accountVerified = true
                    refreshPaymentCode()
                } else {
                    showPrimaryLayout()
                }
            }
        }
    }

    /** 布局*/
    fun layoutQrCode() {
        // The QR side uses only the width ratio. For example, a 1080-wide display gives ratio
        // 1.44, qrSize 524 and a top margin of 43.
        val widthRatio = PaymentCodeImageConstants.DISLAY_WIDTH.toFloat() / 750
        qrSize = (364 * widthRatio).toInt()
        val layoutParams = RelativeLayout.LayoutParams(qrSize, qrSize)
        layoutParams.topMargin = (30 * widthRatio).toInt()
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        qrView.layoutParams = layoutParams
    }

    /** 绑定控件*/
    fun bindViews(view: View) {

        // Clears both static flags for every new view, so state left over from an earlier screen
        // does not suppress refreshes or the loan-pay banner.
        PaymentCodeSPUtil.QR_OPEN = false
        PaymentCodeSPUtil.RXF_OPEN = false
        paymentCodeView = view.findViewById(R.id.payment_code_view)
        barView = view.findViewById(R.id.payment_bar_view)
        paymentBarLayout = view.findViewById(R.id.payment_bar_layout)
        barView.setOnClickListener {
            PaymentCodeStatisticUtil.commonClick(pageId, "paymiddle", "paymiddlebarcode")
            showBigCodeHint()
        }
        // layoutBarcode needs barView and paymentBarLayout, and layoutQrCode needs qrView, so each
        // is called only after those views are found.
        layoutBarcode()
        barNum = view.findViewById(R.id.bar_code_number)
        barClick = view.findViewById(R.id.bar_code_click)
        barClick.setOnClickListener {
            PaymentCodeStatisticUtil.commonClick(pageId, "paymiddle", "paymiddlecheck")
            showBigCodeHint()
        }
        qrView = view.findViewById(R.id.payment_qr_view)
        qrView.setOnClickListener {
            PaymentCodeStatisticUtil.commonClick(pageId, "paymiddle", "paymiddle")
            openBigCode()
        }
        layoutQrCode()
        refreshView = view.findViewById(R.id.payment_code_refresh)
        // Restarts polling, flashes the success label and rebuilds the code from the current
        // state.
        refreshView.setOnClickListener {
            PaymentCodeStatisticUtil.commonClick(pageId, "paymiddle", "paymiddlerenovate")
            stopCodeService()
            startCodeService()
            flashUpdateSuccess()
            refreshCodeState()
        }
        updateSuccess = view.findViewById(R.id.payment_code_update_success)
        paymentMethod = view.findViewById(R.id.payment_method)
        paymentMethod.setOnClickListener {
            PaymentCodeStatisticUtil.commonClick(pageId, "paymiddle", "paymiddleprior")
            if (mPaymentMethodModel != null) {
                showMethodPopup(mPaymentMethodModel!!)
            }
        }
        paymentMethodIcon = view.findViewById(R.id.payment_method_icon)
        paymentMethodName = view.findViewById(R.id.payment_method_name)
        paymentMethodInfo = view.findViewById(R.id.payment_method_info)
        networkError = view.findViewById(R.id.network_error)
        refreshButton = view.findViewById(R.id.refresh)
        // Retrying from the error panel uses the same real-name gate as event "07" and does
        // nothing while offline.
        refreshButton.setOnClickListener {
            if (PaymentCodeCommonUtil.isNetConnected()) {
                val user = ExchangeRmdNumUtil.getUser()
                if (TextUtils.isEmpty(user?.accountNo) || user == null || user.isAuthStatus || accountVerified) {
                    initData()
                } else {
                    showPrimaryLayout()
                }
            }
        }
        primaryLayout = view.findViewById(R.id.primary_layout)
        primaryButton = view.findViewById(R.id.primary_button)
        paymentOpenLayout = view.findViewById(R.id.payment_open_layout)
        paymentFreezeLayout = view.findViewById(R.id.payment_freeze_layout)
        // The button is disabled while the host real-name flow runs. On success the data is
        // reloaded and the SMS prompt is checked; offline, the network error panel is shown
        // instead.
        primaryButton.setOnClickListener {
            if (PaymentCodeCommonUtil.isNetConnected()) {
                primaryButton.isEnabled = false
                val listener = PaymentCodeGlobalInfo.listener
                listener?.gotoPrimary(activity) { success ->
                    if (success) {
                        initData()
                        checkSmsStatus()
                    }
                }
            } else {
                showNetworkError()
            }
        }
        paymentNotice = view.findViewById(R.id.payment_notice_layout)
        advertLayout = view.findViewById(R.id.advert_layout)
        advertImage = view.findViewById(R.id.advert_icon)
        advertText = view.findViewById(R.id.advert_text)
        paymentNoticeText = view.findViewById(R.id.payment_notice_text)
        paymentNoticeClose = view.findViewById(R.id.payment_notice_close)
        paymentOpenButton = view.findViewById(R.id.payment_open_button)
        faceLayout = view.findViewById(R.id.face_check_layout)
        faceCheckbox = view.findViewById(R.id.open_face_checkbox)
        faceCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                PaymentCodeStatisticUtil.commonClick("gl1", "payaccording", "payaccordingcheck")
            } else {
                PaymentCodeStatisticUtil.commonClick("gl1", "payaccording", "payaccordingcancle")
            }
        }
        paymentOpenButton.setOnClickListener {
            PaymentCodeStatisticUtil.commonClick("gl1", "payopen", "payopen")
            if (PaymentCodeCommonUtil.isNetConnected()) {
                checkSetPayPwd()
            } else {
                ToastUtil.showMessage("网络不给力,请稍后再试")
            }
        }
        paymentFreezeButton = view.findViewById(R.id.payment_freeze_button)
        paymentFreezeText = view.findViewById(R.id.payment_freeze_text)
        // Inside isInSnjr() the freeze panel offers customer service. Elsewhere the button is
        // INVISIBLE, so it keeps its space, and different text is shown.
        if (PaymentCodeCommonUtil.isInSnjr()) {
            paymentFreezeButton.visibility = View.VISIBLE
            paymentFreezeText.text = getString(R.string.payment_freeze_text)
        } else {
            paymentFreezeButton.visibility = View.INVISIBLE
            paymentFreezeText.text = getString(R.string.payment_freeze_text_to_eap)
        }
        paymentFreezeButton.setOnClickListener {
            val listener = PaymentCodeGlobalInfo.listener
            listener?.gotoCustomerService(activity) { }
        }
        rxfLayoutLinearLayout = view.findViewById(R.id.rxf_layout)
        rxfIconImageView = view.findViewById(R.id.rxf_icon)
        rxfTextTextView = view.findViewById(R.id.rxf_text)
        rxfSetTextView = view.findViewById(R.id.rxf_set)
        rxfSetTextView.setOnClickListener(View.OnClickListener { })
    }

    /**
     * Only the status "1" counts as set; any other value, including "-1", does not.
     */
    fun isSimplePwdSet(): Boolean {
        val user = ExchangeRmdNumUtil.getUser()
        LogUtils.e("simplePwd","用户简密状态：" + user.simplepwdStatus)
        return "1" == user.simplepwdStatus
    }

    fun gotoBillDetail(orderId: String) {
        PaymentCodePageUtil.gotoBillDetail(activity, orderId)
    }

    fun handlePayResult(orderId: String, msg: String) {
        // A state of "1" opens the returned URL with the order as acqId and closes this screen;
        // any other state opens the bill detail. If the message cannot be parsed, neither happens.
        try {
            val jsonResult = JSONObject(msg)
            if ("1" == jsonResult.getString("state")) {
                // For example, a url of "u" and order "9" gives
                // "u?channelCode=01&acqId=9&acqType=01".
                val url = jsonResult.getString("url") + "?channelCode=01&acqId=$orderId&acqType=01"
                PaymentCodeGlobalInfo.listener?.gotoH5WebVIew(activity, url)
                activity.finish()
            } else {
                gotoBillDetail(orderId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from the location settings continue with location if either coarse or fine
        // permission is now granted, and with the risk check otherwise. Loan-pay result 600
        // changes nothing.
        when {
            requestCode == LOCATION_PERMISSION_REQUEST_CODE -> if (PermissionUtil.hasSelfPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionUtil.hasSelfPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocation()
            } else {
                checkPaymentRisk()
            }
            requestCode == rxfRequestCode -> {
                if (resultCode != 600) {
                    PaymentCodeSPUtil.RXF_OPEN = true
                    loadPaymentMethods()
                }
            }

            requestCode == couponRequestCode -> {
                val orderId = data?.getStringExtra("orderId") ?: ""
                queryPaySuccess(orderId)
            }
            requestCode == bigCodeRequestCode -> {
                // Result 400 sends the order to the cashier, 300 queries its result, and anything
                // else rebuilds the code unless it is frozen. Both order paths require a non-empty
                // orderId.
                when (resultCode) {
                    400 -> {
                        val orderId = data?.getStringExtra("orderId")
                        if (!TextUtils.isEmpty(orderId)) {
                            toSnPay(orderId!!)
                        }
                    }
                    300 -> {
                        val orderId = data?.getStringExtra("orderId")
                        if (!TextUtils.isEmpty(orderId)) {
                            queryPaySuccess(orderId!!)
                        }
                    }
                    else -> {
                        if (!isCsiCodeType) {
                            refreshCodeState()
                        }
                    }
                }

            }
            requestCode == smsVerifyRequestCode -> {
                // Result 600 means verification was abandoned, so the screen closes. Otherwise the
                // service is treated as opened: the switch is set, the authorization is fetched
                // and the code is shown and polled.
                if (resultCode == 600) {
                    activity.finish()
                } else {
                    EventBus.getDefault().post(PaymentCodeMainEvent("01", "true"))
                    paymentSwitch = true
                    openStatus = true
                    queryPaymentCode()
                    showPaymentCodeView()
                    startCodeService()
                    refreshCodeState()
                }
            }

        }
        // The fragment is handled before the superclass sees the result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Timing starts only for a fresh creation; a restore from saved state skips the
        // display-latency statistic.
        if (savedInstanceState != null) {
            return
        }
        qrStartTime = System.currentTimeMillis()
        PaymentCodeStatisticUtil.showQRCodeStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_payment_code_main, container, false)
        // bindViews must run before initData, because initData reads and changes views.
        bindViews(view)
        initData()
        return view
    }

    override fun onPause() {
        super.onPause()
        // Polling and event delivery stop while the screen is hidden; onResume restarts both, so
        // the register and unregister calls stay paired.
        stopCodeService()
        EventBus.getDefault().unregister(this)
        CustomStatisticsProxy.onPauseForSA(this, getString(R.string.payment_statistics_home), "", pageName, "")
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant continues with location. After a denial, the settings dialog appears only when
        // no rationale was due before the request and none is due after it.
        if (requestCode == PERMISSION_REQUEST_CODE_JSGETLOCATIONPERMISSION) {
            if (grantResults!!.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation()
            } else {
                val stringList = LocationUtil.shouldShowRequestPermissionRationaleLocation()
                if (!locationRationale && !stringList) {
                    showLocationDialog(true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The code is rebuilt when QR_OPEN is set, the user is missing, the auth state differs
        // from needAuth, or paymentStauts is true. A new authorization is fetched only when the
        // pending switch is on.
        primaryButton.isEnabled = true
        val user = ExchangeRmdNumUtil.getUser()
        if ((PaymentCodeSPUtil.QR_OPEN) || user == null || user.isAuthStatus != needAuth || paymentStauts) {
            if (pendingPaymentSwitch) {
                queryPaymentCode()
            }
            showPaymentCodeView()
            startCodeService()
            refreshCodeState()

        }
        // The "fkmad" notice decides the advert: with a title inside isInSnjr() the loan-pay
        // banner is hidden in favour of the advert, and without one the advert is hidden. The
        // methods are reloaded unless RXF_OPEN is set.
        sendQueryNotice("fkmad") {
            noticeModel ->
            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                try {
                    hasAdvert = PaymentCodeCommonUtil.isInSnjr() && !TextUtils.isEmpty(noticeModel.noticeTitle)
                    if (!hasAdvert) {
                        advertLayout.visibility = View.GONE
                    } else {
                        rxfLayoutLinearLayout.visibility = View.GONE
                    }
                    if (!PaymentCodeSPUtil.RXF_OPEN) {
                        reloadPaymentMethods(false)
                        PaymentCodeSPUtil.RXF_OPEN = false
                    }
                    if (PaymentCodeCommonUtil.isInSnjr()) {
                        showAdvert(noticeModel.noticeTitle, noticeModel.bimage, noticeModel.url)
                    }
                } catch (e: Exception) {

                }
            }
        }
        // Inside isInSnjr(), while the face-pay hint is still due and face pay is off, the hint
        // banner takes the notice slot; closing or tapping it turns the hint off for good.
        // Otherwise the regular notice is shown unless the user closed it.
        if (PaymentCodeCommonUtil.isInSnjr() && PaymentCodeCommonUtil.getShouldShowFacePay()) {
            sendQueryFacePayStatus { success ->
                if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                    if (success == false && PaymentCodeCommonUtil.getShouldShowFacePay() && PaymentCodeCommonUtil.isInSnjr()) {
                        paymentNotice.visibility = View.VISIBLE
                        paymentNoticeClose.setOnClickListener {
                            PaymentCodeStatisticUtil.commonClick(pageId, "paynotice", "paynoticeclose")
                            PaymentCodeCommonUtil.setShouldShowFacePay(false)
                            paymentNotice.visibility = View.GONE
                        }
                        paymentNotice.setOnClickListener {
                            PaymentCodeStatisticUtil.commonClick(pageId, "paynotice", "paynotice")
                            PaymentCodePageUtil.gotoPaySetting(activity)
                            PaymentCodeCommonUtil.setShouldShowFacePay(false)
                            paymentNotice.visibility = View.GONE
                        }
                    } else {
                        PaymentCodeCommonUtil.setShouldShowFacePay(false)
                        paymentNotice.visibility = View.GONE
                        if (noticeVisible) {
                            showPaymentNotice()
                        }
                    }
                }
            }
        } else {
            paymentNotice.visibility = View.GONE
            if (noticeVisible) {
                showPaymentNotice()
            }
        }
        // Registration comes last, after the view state is refreshed, and is balanced by the
        // unregister in onPause.
        EventBus.getDefault().register(this)
        CustomStatisticsProxy.onResumeForSA(this, getString(R.string.payment_statistics_home), pageName, null)
    }

    /** 获取位置信息*/
    fun requestLocation() {
        // Requires GPS or network location to be enabled, and otherwise asks the user to enable
        // location. Every other path sends the location and then continues with checkPaymentRisk.
        locationFailed = false
        var bdCity: String = ""
        var bdLatitude: Double = 0.toDouble()
        var bdLongitude: Double = 0.toDouble()
        var bdProvince: String = ""
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Inside isInSnjr() a fresh location is requested asynchronously; a null result skips
        // sending and goes straight to the risk check.
        if (gps || network) {
            if (PaymentCodeCommonUtil.isInSnjr()) {
                RiskInfoProxy.startBaiduLocation(activity, object : RiskInfoProxy.BaiduLocationListener {
                    override fun fail() {
                        // fail() may fire more than once, and the flag lets only the first one
                        // continue the risk chain.
                        if (!locationFailed) {
                            checkPaymentRisk()
                        }
                        locationFailed = true
                    }

                    override fun success(bdLocation: BDLocation?) {
                        if (bdLocation == null) {
                            checkPaymentRisk()
                            return
                        }
                        bdCity = bdLocation.city
                        bdLatitude = bdLocation.getLatitude()
                        bdLongitude = bdLocation.getLongitude()
                        bdProvince = bdLocation.province
                        sendLocationInfo(bdLongitude, bdLatitude, bdProvince, bdCity, {
                            checkPaymentRisk()
                        })
                    }
                })
            } else {
                // Outside isInSnjr(), the coordinates already held by RiskInfoProxy are sent
                // without a new location request.
                bdLongitude = RiskInfoProxy.getLongitude()
                bdLatitude = RiskInfoProxy.getLatitude()
                bdProvince = RiskInfoProxy.getProvince()
                bdCity = RiskInfoProxy.getCity()
                sendLocationInfo(bdLongitude, bdLatitude, bdProvince, bdCity, {
                    checkPaymentRisk()
                })
            }
        } else {
            showLocationDialog(false)
        }
    }

    fun openMicroPayService() {
        // Code "0000" marks loan pay as open and reloads the methods, while any other code shows
        // the server message. Progress and agreement dialogs are closed in both cases.
        microPayServiceOpen { respCode,respMsg ->
            when (respCode) {
                "0000" -> {
                    ToastUtil.showMessage("开通成功")
                    PaymentCodeSPUtil.RXF_OPEN = true
                    loadPaymentMethods()
                }
                else -> {
                    ToastUtil.showMessage(respMsg)
                }
            }
            ProgressViewDialog.getInstance().dismissProgressDialog()
            PaymentAgreementDialogUtil.dismiss()
        }
    }

    /**
     * Does nothing without a title or after the fragment is gone. A tap opens the link only when a
     * url is present, and the image is loaded only when bimage is set.
     */
    fun showAdvert(noticeTitle: String?, bimage: String?, url: String?) {
        //精选广告
        if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this) && !TextUtils.isEmpty(noticeTitle)) {
            advertLayout.visibility = View.VISIBLE
            advertText.text = noticeTitle
            hasAdvert = PaymentCodeCommonUtil.isInSnjr() && !TextUtils.isEmpty(noticeTitle)
            if (!TextUtils.isEmpty(bimage)) {
                PaymentGlideUtil.loadImage(activity, bimage!!, advertImage, R.drawable.payment_bank_default)
            }
            advertText.requestFocus()
            advertLayout.setOnClickListener {
                if (!TextUtils.isEmpty(url)) {
                    val listener = PaymentCodeGlobalInfo.listener
                    listener?.gotoH5WebVIew(activity, url!!)
                }
            }
        }
    }

    /** 显示公告*/
    fun showPaymentNotice() {
        // Shows the "fkm-gg" notice when it has text. A tap opens the notice page when there is no
        // url and the web page otherwise, and hides the banner only for now.
        sendQueryNotice("fkm-gg") { noticeModel ->
            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                if (!TextUtils.isEmpty(noticeModel.noticeInfo)) {
                    paymentNotice.visibility = View.VISIBLE
                    paymentNoticeText.text = noticeModel.noticeInfo
                    paymentNoticeText.requestFocus()
                    paymentNotice.setOnClickListener {
                        if (TextUtils.isEmpty(noticeModel.url)) {
                            val intent = Intent(activity, PaymentNoticeActivity::class.java)
                            intent.putExtra("noticeBean", noticeModel)
                            startActivity(intent)
                        } else {
                            val listener = PaymentCodeGlobalInfo.listener
                            listener?.gotoH5WebVIew(activity, noticeModel.url!!)
                        }
                        paymentNotice.visibility = View.GONE
                    }
                    // Closing the notice also clears noticeVisible, so later onResume calls do not
                    // fetch it again.
                    paymentNoticeClose.setOnClickListener {
                        paymentNotice.visibility = View.GONE
                        noticeVisible = false
                    }
                }
            }
        }
    }

    fun queryPaymentCode() {
        // On success the authorization, expiry and key are replaced and saved, and the code is
        // rebuilt unless it is frozen. On failure event "01" is posted with "false".
        sendQueryPaymentCode(imei) { success, authModel ->
            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                if (success) {
                    authId = authModel!!.authId
                    authExpiration = authModel.expirationTime
                    factorKey = authModel.factorSec
                    // A pollingTime of 0 is ignored. A new non-zero delay is saved and
                    // startCodeService is called again after the save.
                    if (authModel.pollingTime != 0L && authModel.pollingTime != PaymentCodeSPUtil.getQueryOrderDelay()) {
                        PaymentCodeSPUtil.saveQueryOrderDelay(authModel.pollingTime)
                        startCodeService()
                    }
                    if (!isCsiCodeType) {
                        refreshCodeState()
                    }
                    // The new data is saved only after the code has been rendered from the
                    // in-memory fields.
                    PaymentCodeSPUtil.savePayCodeData(authId, authExpiration, factorKey)
                } else {
                    EventBus.getDefault().post(PaymentCodeMainEvent("01", "false"))
                }

            }
        }
    }

    /** 简密验证*/
    fun toVerifySpwdSdk(activity: Activity, callBack: (Boolean, String, String, String) -> Unit) {
        // Outside isInSnjr(), a forgot-password delegate is installed before verification; it runs
        // the H5 password setup and returns the token from its result. The SDK result is mapped to
        // a Boolean, with null strings turned into "".
        if (!PaymentCodeCommonUtil.isInSnjr()) {
            VerifyPaymentProxy.setOuterDelegateListener(object: OuterDelegateListener {
                override fun forgetPwd(c: OuterDelegateListener.ForgetCallback?) {

                    PaymentToSdkUtil.setPayPwdH5(activity, true) { success, msg ->
                        if (success) {
                            var phoneToken = ""
                            try {
                                phoneToken = getH5CallbackToken(msg)
                                // The token is prefixed with "h5:", so "t1" becomes "h5:t1". A
                                // parse failure leaves the token empty but still reports success.
                                phoneToken = "h5:$phoneToken"
                            } catch(e: Exception) {

                            }
                            c?.callback(true, msg, phoneToken, "metroScene", "metroAction")
                        } else {
                            c?.callback(false, msg, null, null, null)
                        }

                    }
                }

            })

        }
        // Verification always runs with the "metroScene" scene and "metroAction" action, the same
        // values the delegate reports.
        VerifyPaymentProxy.goToVerifyPaymentPwd(activity, com.mivaro.mobile.epa.verifypayment.IVerifyPayment { result, validateId, scene, action ->
            callBack(result == com.mivaro.mobile.epa.verifypayment.VerifyPaymentResult.SUCCESS, validateId ?: "", scene ?: "", action ?: "")
        }, "metroScene", "metroAction")
    }

    /** 简密验证，仅在isInSnjr时调起*/
    fun toVerifySpwdSdk2(activity: Activity, callBack: (Boolean, String, String, String) -> Unit) {
        // Outside isInSnjr() nothing is launched and callBack is never invoked.
        if (PaymentCodeCommonUtil.isInSnjr()) {
            VerifyPaymentProxy.goToVerifyPaymentPwd(activity, com.mivaro.mobile.epa.verifypayment.IVerifyPayment { result, validateId, scene, action ->
            callBack(result == com.mivaro.mobile.epa.verifypayment.VerifyPaymentResult.SUCCESS, validateId ?: "", scene ?: "", action ?: "")
        }, "metroScene", "metroAction")
        }
    }

    /**
     * Stores the list and the loan-pay index, then decides on the loan-pay banner. It is hidden
     * when rxfOpen, RXF_OPEN, hideRxf or an advert applies, or when loan pay is already first.
     * Otherwise no loan pay asks the whitelist, and loan pay further down asks the gateway.
     */
    fun reloadPaymentMethods(rxfOpen: Boolean) {
        firstIsLoanPay = false
        sendQueryPaymentMethod("1", true, { methodModel, hideRxf ->
            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this@PaymentCodeMainFragment)) {
                mPaymentMethodModel = methodModel
                isCachedData = methodModel.isCacheData
                if (methodModel.methodList.isNotEmpty()) {
                    val bean = methodModel.methodList[0]
                    setPayChannelName(bean)
                    hasLoanPay = false
                    rxfCount = -1
                    for (i in methodModel.methodList.indices) {
                        if (methodModel.methodList[i].rcrCode == "EPP_LOANPAYMENT") {
                            hasLoanPay = true
                            rxfCount = i
                            break
                        }
                    }
                    // Evaluated only for a non-empty list; with an empty list it stays false from
                    // the reset at the top.
                    firstIsLoanPay = methodModel.methodList[0].rcrCode == "EPP_LOANPAYMENT"
                }
                if (rxfOpen) {
                    rxfLayoutLinearLayout.visibility = View.GONE
                }
                // RXF_OPEN hides the banner no matter what the server reports.
                if (PaymentCodeSPUtil.RXF_OPEN) {
                    rxfLayoutLinearLayout.visibility = View.GONE
                } else {
                    if (hideRxf) {
                        rxfLayoutLinearLayout.visibility = View.GONE
                    } else {
                        if (hasAdvert) {
                            rxfLayoutLinearLayout.visibility = View.GONE
                        } else {
                            if (!hasLoanPay) {
                                queryMicroPayWhite()
                            } else {
                                if (!firstIsLoanPay) {
                                    // For example, [Bank, Loan] gives rxfCount 1, so the gateway
                                    // may offer to move Loan to the front.
                                    if (rxfCount != -1 && methodModel.methodList != null) {
                                        payViaGateway(methodModel.methodList[rxfCount], rxfCount)
                                    }
                                } else {
                                    rxfLayoutLinearLayout.visibility = View.GONE
                                }

                            }
                        }
                    }

                }
            }
        })
    }

    /**
     * Runs the pre-check before anything else in the chain. A failure falls back to the stored
     * switch and offers a retry only when it is off. Status "1" fetches the authorization and
     * continues to location or risk, and any other status shows the inactive code and the open
     * panel.
     */
    fun checkBeforehandRisk() {
        paymentBeforehandRisk { success, needLocationPermission, businessId, status ->
            if (!success) {
                // The stored value stays in paymentSwitch, so a service already opened keeps
                // working from cache when the pre-check fails.
                paymentSwitch = PaymentCodeSPUtil.getPaymentSwitch()
                if (!paymentSwitch) {
                    showNetworkRetryDialog()
                }
            } else {
                pendingPaymentSwitch = "1" == status
                if (!pendingPaymentSwitch) {
                    // With temp set this fixed string is encoded as it is and no number text is
                    // shown, so the open panel can be drawn without an authorization.
                    showPaymentCode("88888888888888888888", true)
                    refreshFacePayStatus()
                } else {
                    queryPaymentCode()
                    this.businessId = businessId
                    if (needLocationPermission) {
                        requestLocationPermission()
                    } else {
                        checkPaymentRisk()
                    }
                }
            }
        }
    }

    /**
     * The call is qualified with the package, because an unqualified call inside this member
     * function of the same name would call the member itself.
     */
    fun queryMicroPayWhite() {
        // A whitelisted account gets the loan-pay protocol notice in the banner.
        com.mivaro.mobile.epa.paymentcode.main.queryMicroPayWhite(ProtocolConfirmAction(this))
    }

    /**
     * rxfCount is the loan-pay index in the current list, which the confirm action uses to move
     * that entry.
     */
    fun payViaGateway(methodBean: PaymentMethodModel.PaymentMethodBean, rxfCount: Int) {
        // When the gateway allows it, the banner offers to move loan pay to the front.
        payCodeGateway(PriorityConfirmAction(this, methodBean, rxfCount))
    }

    /** 刷新付款码*/
    fun refreshCodeState() {
        // Applies the same real-name gate as elsewhere. With the service on and an id present, the
        // code is shown while it has not expired, and an expired code shows the network error.
        // With no id or switch, the error shows only when offline or when the switch is on.
        val user = ExchangeRmdNumUtil.getUser()
        if (TextUtils.isEmpty(user?.accountNo) || user == null || user.isAuthStatus || accountVerified) {
            if (paymentSwitch && !TextUtils.isEmpty(authId)) {
                // An empty expiry is treated as never expiring, so the code is shown without a
                // date check.
                if (TextUtils.isEmpty(authExpiration)) {
                    showPaymentCodeView()
                    flashUpdateSuccess()
                    showPaymentCode(authId)
                } else if (PaymentDateUtil.isDateOneBigger(authExpiration, PaymentCodeTimeSyncUtils.getPaymentCodeCurrentTime())) {
                    showPaymentCode(authId)
                    showPaymentCodeView()
                    flashUpdateSuccess()
                    // 86400000 ms is one day. For example, an expiry 20 hours away while offline
                    // shows the warning, whereas 30 hours away, or being online, does not.
                    if (PaymentDateUtil.dateGap(authExpiration, PaymentCodeTimeSyncUtils.getPaymentCodeCurrentTime()) < 86400000 && !PaymentCodeCommonUtil.isNetConnected()) {
                        CustomAlertDialog.showNoTitleRightBtn(fragmentManager, "付款码即将失效，请及时联网更新", "知道了", null, true)
                    }
                } else {
                    showNetworkError()
                }

            } else {
                if (!PaymentCodeCommonUtil.isNetConnected() || paymentSwitch) {
                    showNetworkError()
                }
            }

        } else {
            showPrimaryLayout()
        }

    }

    /**
     * The server message passed as errorInfo is the JSON that handlePayResult parses. The success
     * statistic reports the time since lastPayTime, and a failed query falls back to the bill
     * detail.
     */
    fun queryPaySuccess(orderId: String) {
        ProgressViewDialog.getInstance().showProgressDialog(activity)
        ProgressViewDialog.getInstance().setCannotDissmis()
        sendQueryPaySuccessSetting(orderId) { success, errorInfo ->
            if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this)) {
                ProgressViewDialog.getInstance().dismissProgressDialog()
                if (success) {
                    handlePayResult(orderId, errorInfo)
                    PaymentCodeStatisticUtil.paymentCodePaySuccess(System.currentTimeMillis() - lastPayTime, payStartFlag)
                } else {
                    gotoBillDetail(orderId)
                }
            }
        }
    }



}
