/*
 * Serves as the WebView's chrome client and as the native bridge for page scripts. Each JavaScript
 * prompt goes from onJsPrompt to parseJsJson. That method reads a methodName and a nested
 * jsonValue, maps the name to an EfwJsEnum case, and replies in one of two ways: through the
 * JsPromptResult at once, or later by loading a javascript: URL that calls the page's callback.
 * Flows that leave the page (camera, file picker, contacts, location, scan, share, settings)
 * finish when onActivityResult or onRequestPermissionsResult is called here with the matching
 * request code. Fields such as cbFunc, the chooser callbacks, ossUploadCallBack, the camera files
 * and the location flags carry state from the start of a flow to its result, so a newer request
 * replaces the state of an older one. Title and right-button calls do nothing until setTitleBar
 * has supplied a bar.
 */
package com.mivaro.epa_plugin.webview.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.android.volley.RequestQueue
import com.mivaro.epa_plugin.webview.EfwFragment
import com.mivaro.epa_plugin.webview.EfwInfo
import com.mivaro.epa_plugin.webview.EfwProxy
import com.mivaro.epa_plugin.webview.EfwTitleBar
import com.mivaro.epa_plugin.webview.R
import com.mivaro.epa_plugin.webview.bean.SaveImgToAlbumBean
import com.mivaro.epa_plugin.webview.utils.AccountUtils
import com.mivaro.epa_plugin.webview.utils.AppInfoUtils
import com.mivaro.epa_plugin.webview.utils.CameraUtils
import com.mivaro.epa_plugin.webview.utils.ContactUtils
import com.mivaro.epa_plugin.webview.utils.CookieUtils
import com.mivaro.epa_plugin.webview.utils.DeviceUtils
import com.mivaro.epa_plugin.webview.utils.EfwJsUtils
import com.mivaro.epa_plugin.webview.utils.EfwOssUploadUtil
import com.mivaro.epa_plugin.webview.utils.EfwPaySdkUtils
import com.mivaro.epa_plugin.webview.utils.JsApiParseUtil
import com.mivaro.epa_plugin.webview.utils.PermissionsUtils
import com.mivaro.epa_plugin.webview.utils.WebViewProductPermissionUtil
import com.mivaro.epa_plugin.webview.view.EfwPopupMenu
import com.mivaro.epa_plugin.webview.view.EfwSheetDialog
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.advancedauth.faceCheck.ILivenessCheck
import com.mivaro.mobile.epa.advancedauth.faceCheck.LivenessCheckResult
import com.mivaro.mobile.epa.advancedauth.faceCheck.LivenessCheckUtil
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils
import com.mivaro.mobile.epa.heshenloan.HSLoanProxy
import com.mivaro.mobile.epa.heshenloan.HSLoanResult
import com.mivaro.mobile.epa.heshenloan.IHSLoan
import com.mivaro.mobile.epa.kits.common.Environment_Config
import com.mivaro.mobile.epa.kits.common.SourceConfig
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifecycleCallbackImpl
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.FileUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.kits.utils.PermissionUtil
import com.mivaro.mobile.epa.kits.utils.PreferencesUtils
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil
import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import com.mivaro.mobile.epa.snbankocr.IDCardByOCRUtil
import com.mivaro.sastatistics.StatisticsProcessor

import java.io.File
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * WEB客户端
 */
internal class EfwChromeClient(private val fragment: EfwFragment, private val webView: WebView) : WebChromeClient() {
    /**
     * Null until setTitleBar is called; every title-bar update goes through safe calls, so bridge
     * calls that style the bar are silently skipped while it is null.
     */
    private var titleBar: EfwTitleBar? = null
    /**
     * Created on the first showPhotoSheetDialog and reused after that; its listeners are replaced
     * on every show.
     */
    private var sheetDialog: EfwSheetDialog? = null
    /**
     * Cache for getDefaultVideoPoster, so the drawable is decoded at most once per client.
     */
    private var videoPoster: Bitmap? = null

    /**
     * 以下两个参数用来接收 intent 结果
     */
    private var filePathCallback: ValueCallback<Uri?>? = null
    /**
     * Array-form chooser callback from onShowFileChooser. deliverFileChooserResult uses this one
     * from LOLLIPOP on and filePathCallback below it, and clears whichever it answers so each
     * callback gets exactly one value.
     */
    private var showFilePathCallback: ValueCallback<Array<Uri?>?>? = null

    /**
     * Set by the OSSUPLOAD bridge call. While it is non-null, picked or captured images are routed
     * to EfwOssUploadUtil.uploadImage. Its own onSuccess and onFail reset it to null, which ends
     * the routing.
     */
    private var ossUploadCallBack: EfwOssUploadUtil.OssUploadCallBack? = null
    /**
     * Request from the last saveImgToAlbum call, kept so the permission result under request code
     * 100012 can still save the image or report failure.
     */
    private var saveImgBean: SaveImgToAlbumBean? = null

    /**
     * File the camera writes into. It becomes a content Uri under CAMERA_PHOTO, is handed to the
     * upload, and is deleted and nulled when an OSS upload ends.
     */
    private var cameraPhotoFile: File? = null
    /**
     * Target file of the video recorder, turned into a Uri under CAMERA_VIDEO.
     */
    private var cameraVideoFile: File? = null
    /**
     * Lets the sheet's dismiss listener tell a button press from a plain dismissal, so a null
     * result is delivered once and not twice.
     */
    private var sheetItemClicked = false
    /**
     * Page callback name from the latest prompt. It is updated only when jsonValue parses as an
     * object (a missing key gives an empty string). Async results read this field when they
     * complete, so they call whatever name the newest prompt left here.
     */
    private var cbFunc: String? = null
    /**
     * URL schemes that APPCHECK tests; like cbFunc, it keeps its old value when a prompt's
     * jsonValue does not parse.
     */
    private var urlList: JSONArray? = null
    /**
     * Prompt of the latest bridge call, kept so the GET_ALL_PHONE_BOOK_REQUEST_CODE branch can
     * answer it after the permission dialog closes.
     */
    private var pendingPromptResult: JsPromptResult? = null
    /**
     * Saved by GETALLPHONEBOOKWITHTYPE, together with numberHandleType, so a permission grant can
     * rerun the contacts read with the same options.
     */
    private var nameHandleType = ""
    private var numberHandleType = ""
    /**
     * Whether a denied permission or disabled location may open the settings dialog. It is forced
     * to false when the "don't show again" preference is set, and again after returning from
     * location settings.
     */
    private var isShowAlert = false
    /**
     * Mirrors the latest showSettingCheckBox from saveImgToAlbum or a location request; decides
     * whether the settings dialog shows its checkbox text.
     */
    private var showSettingCheckBox = false
    /**
     * Which location bridge call started the current request. When true, a denial under 10006 or
     * disabled providers report false instead of opening the settings dialog.
     */
    private var isLocationForLoan = false

    /**
     * Resolves the app label through its string resource id, for use in the consent texts of all
     * permission dialogs.
     */
    private fun getAppName(): String {
        val applicationInfo = fragment.activity.applicationInfo
        return fragment.resources.getString(applicationInfo.labelRes)
    }

    /**
     * Typed as Unit: reading the property is what shows the camera and storage consent dialog, so
     * each read starts the video flow. Cancel answers the chooser with null. Consent either starts
     * the recorder or requests permissions, and then CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE
     * continues it.
     */
    private val videoRecord: Unit
        //录制视频
        get() {
            CustomAlertDialog.showNoTitleTwoBtn(fragment.fragmentManager, getAppName() + "将获取您的“相机”和“读写手机存储”权限来使用该功能", "取消", { deliverFileChooserResult(null) }, "同意",
                    {
                        if (PermissionsUtils.checkCameraPermissions(fragment.activity)) {
                            cameraVideoFile = CameraUtils.openRecorder(fragment)
                            // A null file means the recorder did not start, so the pending chooser
                            // callback is answered with no file right away.
                            if (cameraVideoFile == null) {
                                deliverFileChooserResult(null)
                            }
                        } else {
                            PermissionsUtils.requestCameraPermissions(fragment, CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE)
                        }
                    }, false)
        }

    //设置 title bar 右上角按钮方式1
    private fun setRightBtn(value: String) {
        // All four values start empty. A parse error partway keeps the values read so far and
        // leaves the rest empty, and an empty buttonName leaves the title bar as it was.
        var buttonName = ""
        var params = ""
        var callBackMethod = ""
        var callLocal = ""
        try {
            val rightBtnJson = JSONObject(value)
            // Only element 0 of each array is used; a non-string element fails the cast and lands
            // in the catch below.
            buttonName = rightBtnJson.getJSONArray("titles")[0] as String
            params = rightBtnJson.getJSONArray("params")[0] as String
            callBackMethod = rightBtnJson.getJSONArray("callBacks")[0] as String
            callLocal = rightBtnJson.getJSONArray("callLocal")[0] as String
        } catch (e: Exception) {
            LogUtils.logException(e)
        }

        if (!TextUtils.isEmpty(buttonName)) {
            titleBar?.setRightButtonVisibility(View.VISIBLE)
            titleBar?.setRightButtonText(buttonName)
            titleBar?.setRightButtonOnClickListener {
                // With callLocal empty, the click splices params into the call as raw text. For
                // example, titles ["Help"], callBacks ["showHelp"] and params ["1"] give
                // javascript:showHelp(1). callLocalBill opens the bills screen instead, and any
                // other callLocal value does nothing.
                if (TextUtils.isEmpty(callLocal)) {
                    webView.loadUrl("javascript:$callBackMethod($params)")
                } else if ("callLocalBill" == callLocal) {
                    EfwProxy.startMyBills(fragment.activity)
                }
            }
        }
    }

    /**
     * After storage consent, opens the chooser that fits the pending request, checked in order:
     * legacy filePathCallback, then showFilePathCallback, then an OSS upload. Without permission
     * it asks for it; the FILE_CHOOSER_PERMISSIONS_REQUEST_CODE branch below repeats the same
     * selection. Cancel delivers a null result.
     */
    fun showStoragePermissionDialog() {
        CustomAlertDialog.showNoTitleTwoBtn(fragment.fragmentManager, getAppName() + "将获取您的“读写手机存储”权限来使用该功能", "取消", { deliverFileChooserResult(null) }, "同意",
                {
                    if (PermissionsUtils.checkStoragePermissions(fragment.activity)) {
                        when {
                            filePathCallback != null -> {
                                CameraUtils.openFileChooser(fragment)
                            }

                            showFilePathCallback != null -> {
                                CameraUtils.openShowFileChooser(fragment)
                            }

                            ossUploadCallBack != null -> {
                                CameraUtils.openShowFileChooser(fragment)
                            }
                        }
                    } else {
                        PermissionsUtils.requestStoragePermissions(fragment)
                    }
                }, false)
    }

    /**
     * Common end point for the camera, recorder and picker flows. A Uri with an OSS upload pending
     * starts the upload, passing cameraPhotoFile along. A null Uri fails the upload with an empty
     * type. The WebView callback for the running API level then receives the value and is cleared.
     */
    fun deliverFileChooserResult(uri: Uri?) {
        if (ossUploadCallBack != null && uri != null) {
            EfwOssUploadUtil.uploadImage(fragment.activity, uri, cameraPhotoFile, ossUploadCallBack!!)
        } else if (uri == null) {
            ossUploadCallBack?.onFail("")
        }
        // Below LOLLIPOP the single-Uri callback is answered; otherwise the array callback gets a
        // one-element array, or an empty array when there is no file.
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            filePathCallback?.onReceiveValue(uri)
            filePathCallback = null
        } else {
            showFilePathCallback?.onReceiveValue(if (uri == null) arrayOf() else arrayOf(uri))
            showFilePathCallback = null
        }
    }

    /**
     * Reports true when either the GPS or the network provider is on. When both are off, the
     * settings dialog (aimed at location source settings, not general settings) opens only if
     * isShowAlert is set and the call is not for the loan flow; every other case reports false.
     */
    fun checkLocationEnabled(isLocationPermissionForLoan: Boolean) {
        val locationManager = fragment.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS是否正常启动
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 判断网络定位是否开启
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (gps || network) {
            sendLocationStatus(true)
        } else {
            if (isShowAlert) {
                if (!isLocationPermissionForLoan) {
                    showLocationSettingsDialog(false, showSettingCheckBox)
                } else {
                    sendLocationStatus(false)
                }
            } else {
                sendLocationStatus(false)
            }
        }
    }

    /**
     * Expects a message such as {"methodName":"…","jsonValue":"{\"cbFunc\":\"onDone\"}"}, where
     * jsonValue is itself a JSON string. Cases that must return a value confirm the prompt with it
     * and return early. All other cases fall through to the bare confirm at the end and send data
     * back later by loading javascript:cbFunc('…').
     */
    fun parseJsJson(view: WebView?, url: String?, sourceJsonObjStr: String?, result: JsPromptResult?) {
        LogUtils.d("SnfPlugin >> paseJsJson =  $sourceJsonObjStr")
        var methodName = ""
        var jsonValue = ""
        var jsonObj: JSONObject? = null

        // If the outer parse fails, methodName is empty. If only the inner parse fails (jsonValue
        // is plain text, such as a title), jsonValue keeps the raw string, jsonObj stays null, and
        // cbFunc and urlList keep their values from the previous prompt.
        try {
            val jsonParameterSet = JSONObject(sourceJsonObjStr)
            methodName = jsonParameterSet.optString("methodName")
            try {
                jsonValue = jsonParameterSet.optString("jsonValue")
                jsonObj = JSONObject(jsonValue)
                cbFunc = jsonObj.optString("cbFunc")
                urlList = jsonObj.optJSONArray("urlList")
            } catch (e: JSONException) {
                // do nothing
            }
        } catch (e: JSONException) {
            // 解析失败时按空方法名继续处理
            methodName = ""
        }

        //fragment被销毁后，不再处理Js请求
        if (ActivityLifeCycleUtil.isFragmentDestory(fragment.activity, fragment)) {
            // The prompt is still confirmed so the page's prompt() call returns even though
            // nothing is done.
            result?.confirm()
            return
        }

        // Stored before dispatch so a case that defers its answer (GETALLPHONEBOOK waiting on
        // permission) can confirm it later from onRequestPermissionsResult.
        pendingPromptResult = result

        LogUtils.d("SnfPlugin >> EfwChromeClient.parseJsJson", "methodName = $methodName")
        //根据方法名解析对应的JS接口
        val eje = parseJsEnum(methodName)
        if (null != eje) {
            when (eje) {
                //pageFinished
                EfwJsEnum.PAGE_FINISHED, EfwJsEnum.WAPPAGE_FINISHED -> view?.loadUrl(EfwJsUtils.checkJsApi(cbFunc, jsonObj))
                //是否安装app/应用安装校验
                EfwJsEnum.APPCHECK -> if (null != urlList) {
                    if (urlList!!.length() != 0 && !TextUtils.isEmpty(cbFunc)) {
                        val listLength = urlList!!.length()
                        val map = HashMap<String, Any>()
                        for (i in 0 until listLength) {
                            val urlScheme = urlList!!.optString(i)
                            if (!TextUtils.isEmpty(urlScheme)) {
                                val isAppInstall = AppInfoUtils.isIntentAvailable(fragment.activity, urlScheme)
                                map[urlScheme] = isAppInstall
                            }
                        }
                        val resultMap = HashMap<String, Any>()
                        val jsonOb = JSONObject(map)
                        resultMap["result"] = jsonOb
                        val jsonAppInstall = JSONObject(resultMap)
                        val jsFun = "javascript:" + cbFunc + "(\'" + jsonAppInstall + "\')"
                        LogUtils.d(jsFun)
                        view?.loadUrl(jsFun)
                    }
                }
                //已停用的支付接口
                EfwJsEnum.APPNOTIFY -> ToastUtil.showMessage("当前服务已停用，请升级支付接口。")

                //支付
                EfwJsEnum.APPPAY, EfwJsEnum.NEWAPPPAY -> EfwPaySdkUtils.toSDKPay(fragment.activity, EfwJsUtils.getSdkBundle(jsonObj)) { _, _ -> view?.loadUrl("javascript:snfRefreshPageInfo()") }

                //转账支付
                EfwJsEnum.NEWAPPPAYTRANSFER -> EfwPaySdkUtils.toTransferPay(fragment.activity, EfwJsUtils.getSdkBundle(jsonObj)) { _, _ -> view?.loadUrl("javascript:snfRefreshPageInfo()") }

                //通知app进行充值
                EfwJsEnum.GOTOCHARGE -> EfwInfo.functions?.callSnCard(fragment.activity)

                //保存图片到手机
                EfwJsEnum.saveImgToAlbum -> {
                    // Confirmed first because the dialog and permission steps finish later; the
                    // outcome reaches the page through saveImgToAlbum or saveImgToAlbumCallBack
                    // instead.
                    result?.confirm()
                    // jsonValue must parse as a JSON object here, because the bean is built from a
                    // fresh parse and not from jsonObj.
                    val data = JSONObject(jsonValue)
                    saveImgBean = SaveImgToAlbumBean(data)
                    // A missing flag counts as false; it is written into the shared field that
                    // showLocationSettingsDialog callers also read.
                    showSettingCheckBox = saveImgBean!!.showSettingCheckBox ?: false
                    // The product permission dialog comes first; only its confirm path checks for,
                    // or asks for, the system storage permission.
                    WebViewProductPermissionUtil.showDialog(fragment.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, saveImgBean?.module ?: "", saveImgBean?.scene ?: "", R.string.webview_product_permission_storage, R.string.webview_product_permission_storage_scene, saveImgBean?.showSceneCheckBox ?: false, object : ProductPermissionUtil.ProductPermissionListener {
                        override fun onCancel() {
                            //用户拒绝授权
                            saveImgBean?.let { JsApiParseUtil.saveImgToAlbumCallBack(view, saveImgBean?.callBackMethod, false) }
                        }

                        override fun onConfirm() {
                            //grantResult为为true获取系统授权
                            if (PermissionUtil.hasSelfPermissions(fragment.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                JsApiParseUtil.saveImgToAlbum(fragment.activity, view, saveImgBean)
                            } else {
                                //存储权限未打开
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    // Matched by the 100012 branch of onRequestPermissionsResult,
                                    // which saves the image on grant or reports false.
                                    fragment.activity.requestPermissions(permissions, 100012)
                                } else {
                                    // Runtime requests exist only from M on, so on older systems a
                                    // missing permission is reported as a failed save.
                                    JsApiParseUtil.saveImgToAlbumCallBack(view, saveImgBean?.callBackMethod, false)
                                }
                            }
                        }
                    })
                }

                //充值
                EfwJsEnum.RECHARGEPAY -> {
                    // jsonValue goes to getRechargeBundle as a raw string. The page refresh runs
                    // when the payment SDK calls back, whatever its two result values are.
                    EfwPaySdkUtils.toRechargePay(fragment.activity, EfwJsUtils.getRechargeBundle(jsonValue)) { _, _ -> view?.loadUrl("javascript:snfRefreshPageInfo()") }
                }

                //同步登录
                EfwJsEnum.SYNCLOGIN -> CookieUtils.syncCookie(fragment.activity, url ?: "")

                //调用platformGetIMEI
                EfwJsEnum.PLATGETIMEI -> {
                    // Answered synchronously: confirm(value) becomes the return value of the
                    // page's prompt(), and the return skips the bare confirm at the end. NETSTATE,
                    // OSTYPE and PLATFORMGETDEVICEID work the same way.
                    result?.confirm(DeviceUtils.getImei(fragment.activity))
                    return
                }

                //调用platformGetDeviceID
                EfwJsEnum.PLATFORMGETDEVICEID -> {
                    result?.confirm(DeviceUtils.getIdentifier(fragment.activity))
                    return
                }
                //返回设备信息
                EfwJsEnum.DEVICEINFOSTABLE -> view?.loadUrl("javascript:receiveDeviceInfo('" + DeviceUtils.getDeviceInfo(fragment.activity) + "')")

                //设备指纹OCEANCALLDEVICEFINGERPRINT
                EfwJsEnum.OCEANCALLDEVICEFINGERPRINT -> {
                    // This case takes its callback from the "callback" key and overwrites cbFunc,
                    // which becomes null when jsonObj is null. An empty name falls back to
                    // deviceInfoHandler.
                    cbFunc = jsonObj?.optString("callback")
                    val jsFun = "javascript:" + (if (TextUtils.isEmpty(cbFunc)) "deviceInfoHandler" else cbFunc) + "('" + DeviceUtils.getFullDeviceInfo(fragment.activity) + "')"
                    view?.loadUrl(jsFun)
                }

                //调用osType
                EfwJsEnum.OSTYPE -> {
                    result?.confirm("Android")
                    return
                }

                //设置title
                EfwJsEnum.SETTITLE -> titleBar?.setTitleText(jsonValue ?: "")
                //自定义右侧按钮
                EfwJsEnum.SETRIGHTBUTTONS -> setRightButtons(jsonValue ?: "")
                //右侧按钮点击
                EfwJsEnum.SETRIGHTBTN -> setRightBtn(jsonValue ?: "")

                //重新登录
                EfwJsEnum.RELOGIN -> EfwInfo.functions?.doLogin(fragment.activity, true) { success ->
                    if (!ActivityLifeCycleUtil.isFragmentDestory(fragment.activity, fragment)) {
                        // After a successful login, jsonValue serves both as the URL to sync
                        // cookies for and as the page to load. A failed login closes the activity.
                        // The destroyed-fragment check skips both when login returns late.
                        if (success) {
                            CookieUtils.syncCookie(fragment.activity, jsonValue ?: "")
                            view?.loadUrl(jsonValue)
                        } else {
                            fragment.activity.finish()
                        }
                    }
                }

                //通知native web页面退出
                EfwJsEnum.OUTPAGE, EfwJsEnum.ZJPAYPAGEOUT -> {
                    // Confirmed before the activity finishes; the fragment's callback is told
                    // false first.
                    result?.confirm()
                    fragment.callBack?.onResult(false)
                    fragment.activity.finish()
                }

                //分享
                EfwJsEnum.SHARE -> EfwInfo.functions?.callShare(fragment.activity, jsonValue, 1, 10006) { }

                //分享
                EfwJsEnum.SHAREPARAM -> EfwInfo.functions?.callShare(fragment.activity, jsonValue, 3, 10006) { success -> sendShareResult(success) }//分享

                // Same share entry as SHAREPARAM with type 4; the outcome reaches cbFunc through
                // sendShareResult as "0" for success and "1" otherwise.
                EfwJsEnum.DIRECTCIRCLE -> EfwInfo.functions?.callShare(fragment.activity, jsonValue, 4, 10006) { success -> sendShareResult(success) }

                EfwJsEnum.ENTERMETRO -> {
                    // A missing PageCode or a null jsonObj becomes an empty code.
                    val pageCode = jsonObj?.optString("PageCode") ?: ""
                    EfwInfo.functions?.callMetro(fragment.activity, pageCode)
                }

                //拨打电话
                EfwJsEnum.CALLUSER -> {
                    // jsonValue is used verbatim as the number. ACTION_DIAL only opens the dialer
                    // with the number filled in, so no call permission is involved.
                    val uri = Uri.parse("tel:" + jsonValue)
                    val intent = Intent()
                    intent.action = Intent.ACTION_DIAL //android.intent.action.DIAL
                    intent.data = uri
                    fragment.startActivity(intent)
                }

                //调用getNetState
                EfwJsEnum.NETSTATE -> {
                    result?.confirm(DeviceInfoUtil.getNetType(fragment.activity) ?: "")
                    return
                }

                //跳转绑卡页面
                EfwJsEnum.TOPAGE -> {
                    // Only unitName BindCard does anything: it opens the bank-card page, finishes
                    // this activity and returns before the final confirm. Other names fall through
                    // to the final confirm.
                    val unitName = jsonObj?.optString("unitName")
                    if ("BindCard" == unitName) {
                        EfwProxy.start(fragment.activity, EfwConfig.bankCardUrl)
                        fragment.activity.finish()
                        return
                    }
                }

                EfwJsEnum.GETALLPHONEBOOK -> {
                    // With permission, the contacts come back synchronously as the prompt value.
                    // Without it, the prompt stays open, and GET_ALL_PHONE_BOOK_REQUEST_CODE
                    // confirms it through pendingPromptResult once the user answers.
                    if (PermissionsUtils.checkContactsPermissions(fragment.activity)) {
                        val allPhoneBook = ContactUtils.getPhoneContacts(fragment.activity)
                        result?.confirm(ContactUtils.buildJson(allPhoneBook).toString())
                    } else {
                        PermissionsUtils.requestContactsPermissions(fragment, GET_ALL_PHONE_BOOK_REQUEST_CODE)
                    }
                    return
                }

                // "0" opens phone charge, "1" opens life charge, and any other value does nothing.
                EfwJsEnum.GOTOPHONEARREG -> when (jsonValue) {
                    "0" -> EfwProxy.startPhoneCharge(fragment.activity)
                    "1" -> EfwProxy.startLifeCharge(fragment.activity)
                }

                // Cancel reports cameraPession('false'). Consent reports 'true' when the
                // permissions are already held; otherwise it requests them and the
                // CAMERA_PERMISSIONS_REQUEST_CODE branch reports the outcome.
                EfwJsEnum.CAMERA -> CustomAlertDialog.showNoTitleTwoBtn(fragment.fragmentManager, getAppName() + "将获取您的“相机”和“读写手机存储”权限来使用该功能", "取消", { view?.loadUrl("javascript:cameraPession('false')") }, "同意", {
                    if (PermissionsUtils.checkCameraPermissions(fragment.activity)) {
                        view?.loadUrl("javascript:cameraPession('true')")
                    } else {
                        PermissionsUtils.requestCameraPermissions(fragment, CAMERA_PERMISSIONS_REQUEST_CODE)
                    }
                }, false)

                EfwJsEnum.CHECKFACEIDSTATUS -> {
                    // Runs only when the face-id switch is on; a null functions object counts as
                    // off and shows the toast.
                    if (EfwInfo.functions?.getFaceIdSwitch() == true) {
                        val callback = object : ILivenessCheck {
                            override fun getRequestQueue(): RequestQueue {
                                return VolleyRequestController.getInstance().requestQueue
                            }

                            override fun getEnv(): String {
                                return Environment_Config.mNetType.text
                            }

                            override fun update(requestCheckCall: LivenessCheckResult?, errorMsg: String?) {
                                // A null result is ignored. DONE and FAILED pass the message to
                                // faceIdCheck, where a null message appears as the text null.
                                // TOKEN_INVALID logs in again and reloads through syncAndReload.
                                // Other values do nothing.
                                requestCheckCall ?: return
                                when (requestCheckCall) {
                                    LivenessCheckResult.DONE -> view?.loadUrl("javascript:faceIdCheck('true','$errorMsg')")
                                    LivenessCheckResult.FAILED -> view?.loadUrl("javascript:faceIdCheck('false','$errorMsg')")
                                    LivenessCheckResult.TOKEN_INVALID -> EfwInfo.functions?.doLogin(fragment.activity, true) { success ->
                                        if (!ActivityLifeCycleUtil.isFragmentDestory(fragment.activity, fragment)) {
                                            if (success) {
                                                fragment.syncAndReload()
                                            } else {
                                                fragment.activity.finish()
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                        // jsonValue, or an empty string when null, is passed as the check's first
                        // argument.
                        LivenessCheckUtil.instance.faceCheck(jsonValue ?: "", fragment.activity, SourceConfig.SourceType.SN_ANDROID, EfwInfo.version, callback)
                    } else {
                        ToastUtil.showMessage("请至示例钱包APP完成该业务")
                    }
                }

                EfwJsEnum.OPENADVANCEAUTH -> {
                    //活体验证
                    val activeSource = jsonObj?.optString("activeSource")
                    // The source falls back from activeSource to authSourceNo and then to "7". For
                    // example, {} gives "7" and {"authSourceNo":"3"} gives "3". A null jsonObj
                    // also ends at "7", so authSou is never null at the !!.
                    val activeSourceTemp = if (TextUtils.isEmpty(activeSource)) jsonObj?.optString("authSourceNo") else activeSource
                    val authSou = if (TextUtils.isEmpty(activeSourceTemp)) "7" else activeSourceTemp
                    EfwInfo.functions?.toAdvanceAuth(fragment.activity, authSou!!) { view?.loadUrl("javascript:snfRefreshPageInfo()") }
                }

                EfwJsEnum.OPENIIAUTH -> {
                    //一类户二类户开通
                    val activeSource = jsonObj?.optString("activeSource")
                    // Same fallback chain as OPENADVANCEAUTH, but the default is "1".
                    val activeSourceTemp = if (TextUtils.isEmpty(activeSource)) jsonObj?.optString("authSourceNo") else activeSource
                    val authSou = if (TextUtils.isEmpty(activeSourceTemp)) "1" else activeSourceTemp
                    EfwInfo.functions?.toPrimaryAuth(fragment.activity, authSou!!) { view?.loadUrl("javascript:snfRefreshPageInfo()") }
                }

                EfwJsEnum.INNERMENUCONTROL -> {
                    var control = false
                    try {
                        // Reads jsonValue as a boolean from the outer message instead of from
                        // jsonObj. optBoolean accepts true or the string "true"; anything else,
                        // including a missing key or a parse error, hides the title bar.
                        control = JSONObject(sourceJsonObjStr).optBoolean("jsonValue")
                    } catch (e: JSONException) {
                        // ignore
                    }
                    titleBar?.visibility = if (control) View.VISIBLE else View.GONE
                }

                EfwJsEnum.GETRISKINFO -> {
                    // The risk token is spliced into the cbFunc call inside single quotes.
                    val riskInfo = RiskInfoProxy.getRiskToken()
                    view?.loadUrl("javascript:$cbFunc('$riskInfo')")
                }

                EfwJsEnum.HITVCASHMEBPWLZINFOINIT -> {
                    //用户信息拉取API
                    AccountUtils.updateUser(fragment.activity) { updateUserStatus, errorCode ->
                        if (updateUserStatus) {
                            // After a successful user refresh, the OCR helper sends device info
                            // and reports to the page itself; exceptions it throws are only
                            // logged.
                            try {
                                IDCardByOCRUtil.getInstance().uploadDeviceInfoToSNB(fragment.activity, view, EfwInfo.version, jsonValue)
                            } catch (e: Exception) {
                                LogUtils.d("SNBank", "SNBank$e")
                            }
                        } else {
                            // On failure the page gets isSuccess "false" and a statusCode that
                            // wraps the error code. For example, errorCode 5 gives
                            // "ExchangeRnd(5)".
                            val json = JSONObject()
                            json.put("isSuccess", "false")
                            json.put("statusCode", "ExchangeRnd($errorCode)")
                            val jsFun = "javascript:$cbFunc('" + json.toString() + "')"
                            view?.loadUrl(jsFun)
                        }
                    }
                }

                EfwJsEnum.HITVCASHPICTURERECINIT -> {
                    try {
                        IDCardByOCRUtil.getInstance().getPicByOcrToSNB(fragment.activity, view, jsonValue)
                    } catch (e: Exception) {
                        LogUtils.d("SNBank", "SNBank$e")
                    }
                }

                EfwJsEnum.OPENREDBAGS -> {
                    // Both values default to empty strings when jsonObj or the key is missing.
                    val scheme = jsonObj?.optString("typeCode") ?: ""
                    val faresAccountType = jsonObj?.optString("faresAccountType") ?: ""
                    //发红包
                    EfwInfo.functions?.openEBuyRedPacket(fragment.activity, scheme, faresAccountType)
                }

                EfwJsEnum.QUERYFPSTATUS -> {
                    // Needs a callback name. Reports whether fingerprint is supported and
                    // enrolled, with bioAuthType fixed at 1.
                    if (!TextUtils.isEmpty(cbFunc)) {
                        val json = JSONObject()
                        json.put("isSupport", FpProxyUtils.getInstance().supportedAndhasEnrolled())
                        json.put("bioAuthType", 1)
                        val jsonFun = "javascript:$cbFunc('${json.toString()}')"
                        view?.loadUrl(jsonFun)
                    }
                }

                EfwJsEnum.QUERYFPPAYSTATUS -> {
                    if (!TextUtils.isEmpty(cbFunc)) {
                        val functions = EfwInfo.functions
                        // The three values arrive asynchronously and are sent as one JSON object;
                        // if a put fails, whatever was already added is still sent.
                        functions?.getFingerStatus { isOpenBioAuth, openStatus, ifaaToken ->
                            val jsonObject = JSONObject()
                            try {
                                jsonObject.put("bioAuthPaySwitch", isOpenBioAuth)
                                jsonObject.put("openStatus", openStatus)
                                jsonObject.put("ifaaToken", ifaaToken)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            val jsonFun = "javascript:$cbFunc('$jsonObject')"
                            view?.loadUrl(jsonFun)
                        }
                    }
                }

                EfwJsEnum.OPENFPPAY -> {
                    if (!TextUtils.isEmpty(cbFunc)) {
                        // Needs a callback name; the device IMEI is passed to the fingerprint SDK
                        // together with the version.
                        FpProxyUtils.getInstance().openFpPay(FpProxyUtils.SourceType.SN_ANDROID, EfwInfo.version, fragment.activity, null, DeviceUtils.getImei(fragment.activity), FpProxyUtils.OpenFpPayListener { resultCode, resultMsg ->
                            val json = JSONObject()
                            // SUCCESS maps to "0", FAIL to "2", and every other outcome to "1".
                            val status = when (resultCode) {
                                FpProxyUtils.OpenFpPayResult.SUCCESS -> "0"
                                FpProxyUtils.OpenFpPayResult.FAIL -> "2"
                                else -> "1"
                            }
                            try {
                                json.put("status", status)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            view?.loadUrl("javascript:$cbFunc('$json')")
                        })
                    }
                }

                EfwJsEnum.BEGINIFAAUTHENTICATE -> {
                    //ifaaToken传递到网页
                    val ifaaAuthToken = jsonObj?.optString("ifaaToken")
                    // Needs both a callback name and a non-empty ifaaToken; otherwise nothing is
                    // sent back.
                    if (!TextUtils.isEmpty(cbFunc) && !TextUtils.isEmpty(ifaaAuthToken)) {
                        EfwJsUtils.callBioAuthenticateInit(ifaaAuthToken!!, fragment.activity) { authResult -> view?.loadUrl("javascript:$cbFunc('$authResult')") }
                    }
                }

                EfwJsEnum.CHECKPHONEBOOKSTATUS -> {
                    val json = JSONObject()
                    try {
                        // status is the current contacts permission as a boolean; no permission is
                        // requested here.
                        json.put("status", PermissionsUtils.checkContactsPermissions(fragment.activity))
                    } catch (e: Exception) {
                        //ignore
                    }
                    view?.loadUrl("javascript:$cbFunc('$json')")
                }

                EfwJsEnum.UPLOADPHONEBOOK -> {
                    // The upload runs asynchronously and reports isSuccess to whatever cbFunc
                    // holds when it ends.
                    ContactUtils.uploadContactsFile(fragment.activity) { uploadResult ->
                        val json = JSONObject()
                        try {
                            json.put("isSuccess", uploadResult)
                        } catch (e: Exception) {
                            //ignore
                        }
                        view?.loadUrl("javascript:$cbFunc('$json')")
                    }
                }

                EfwJsEnum.ROUTEREALNAMEPAGE -> //安全中心
                    if (AccountUtils.isUserInfoFull()) {
                        // With complete user info, payment settings open; returning with
                        // PAYMENT_SETTING_REQUEST_CODE refreshes the page.
                        EfwInfo.functions?.toPaymentSettings(fragment, PAYMENT_SETTING_REQUEST_CODE)
                    } else {
                        // Otherwise a dialog offers real-name auth, with the same activeSource,
                        // then authSourceNo, then "1" fallback as OPENIIAUTH.
                        CustomAlertDialog.showNoTitleTwoBtn(fragment.fragmentManager, "您的账户暂未实名，请先实名", "稍后再说", null, "去实名认证", View.OnClickListener {
                            val activeSource = jsonObj?.optString("activeSource")
                            val activeSourceTemp = if (TextUtils.isEmpty(activeSource)) jsonObj?.optString("authSourceNo") else activeSource
                            val authSou = if (TextUtils.isEmpty(activeSourceTemp)) "1" else activeSourceTemp
                            EfwInfo.functions?.toPrimaryAuth(fragment.activity, authSou!!) { view?.loadUrl("javascript:snfRefreshPageInfo()") }
                        }, true)
                    }

                EfwJsEnum.GETALLPHONEBOOKWITHTYPE -> {
                    // The options are stored in fields so the permission branch can repeat the
                    // read with the same values.
                    nameHandleType = jsonObj?.optString("nameHandleType") ?: ""
                    numberHandleType = jsonObj?.optString("numberHandleType") ?: ""
                    if (PermissionsUtils.checkContactsPermissions(fragment.activity)) {
                        ContactUtils.readContacts(fragment.activity, nameHandleType, numberHandleType) { allPhoneBook ->
                            if (!TextUtils.isEmpty(cbFunc)) {
                                val jsFun = "javascript:$cbFunc('$allPhoneBook')"
                                view?.loadUrl(jsFun)
                            }
                        }
                    } else {
                        // The GET_ALL_PHONE_BOOK_WITH_TYPE_REQUEST_CODE branch either rereads the
                        // contacts after a grant or sends error info "2".
                        PermissionsUtils.requestContactsPermissions(fragment, GET_ALL_PHONE_BOOK_WITH_TYPE_REQUEST_CODE)
                    }
                }

                // With permission, the system contact picker opens and PICK_CONTACT_REQUEST_CODE
                // handles the choice. Without it, PICK_PERMISSIONS_REQUEST_CODE opens the picker
                // after a grant or sends error info "3".
                EfwJsEnum.PICKPHONEBOOK -> if (PermissionsUtils.checkContactsPermissions(fragment.activity)) {
                    ContactUtils.requestPickContact(fragment, PICK_CONTACT_REQUEST_CODE)
                } else {
                    PermissionsUtils.requestContactsPermissions(fragment, PICK_PERMISSIONS_REQUEST_CODE)
                }

                EfwJsEnum.QUERYOCOMEVIEDEV -> {
                    //获取渠道号
                    val json = JSONObject()
                    try {
                        // The channel is sent under the key channel; a failed put still sends the
                        // empty object.
                        json.put("channel", EfwInfo.chanel)
                    } catch (e: Exception) {
                        //ignore
                    }
                    val jsFun = "javascript:$cbFunc('$json')"
                    view?.loadUrl(jsFun)
                }

                EfwJsEnum.GET_LOCATION_PERMISSION -> {
                    // Re-parses the whole message instead of using jsonObj; both parses throw
                    // JSONException when a level is not a JSON object.
                    var json = JSONObject(sourceJsonObjStr)
                    LogUtils.d("EpaWebview", "GET_LOCATION_PERMISSION===>$json")
                    jsonValue = json.optString("jsonValue")
                    json = JSONObject(jsonValue)
                    // isShowAlert defaults to false and isShowCustomAlert to true, so a bare {}
                    // shows the product dialog but never the settings dialog.
                    isShowAlert = json.optBoolean("isShowAlert", false)
                    val scene = json.optString("scene")
                    val module = json.optString("module")
                    val isShowCustomAlert = json.optBoolean("isShowCustomAlert", true)
                    val showSceneCheckBox = json.optBoolean("showSceneCheckBox", false)
                    val showSettingCheckBox = json.optBoolean("showSettingCheckBox", false)
                    this.showSettingCheckBox = showSettingCheckBox
                    val title = "使用此功能需要" + getAppName() + "访问您的位置权限，如您已授权过将直接使用该功能。"
                    val customScene = getAppName() + "需要如下权限使用" + scene + fragment.activity.resources.getString(R.string.webview_product_permission_location_scene)
                    val flag = ResUtil.getString(fragment.activity, R.string.webview_permission_guide_dialog_flag, Manifest.permission.ACCESS_FINE_LOCATION)
                    // Once the user has ticked the checkbox in showLocationSettingsDialog, the
                    // stored flag keeps the settings dialog from showing again.
                    val hasShow = PreferencesUtils.getBoolean(fragment.activity, flag, false)
                    if (hasShow) {
                        isShowAlert = false
                    }
                    // Marks the non-loan flow, so a denial under 10006 may open the settings
                    // dialog.
                    isLocationForLoan = false
                    // Without the custom dialog, the system permission is checked or requested
                    // directly.
                    if (!isShowCustomAlert) {
                        if (PermissionUtil.hasSelfPermissions(fragment.activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            checkLocationEnabled(false)
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                                // Answered in the 10006 branch of onRequestPermissionsResult,
                                // which uses isLocationForLoan to decide what happens on denial.
                                fragment.activity.requestPermissions(locationPermissions, 10006)
                            } else {
                                if (isShowAlert) {
                                    // On older systems a missing permission leads to general
                                    // settings (toGeneralSettings true), not to location source
                                    // settings.
                                    showLocationSettingsDialog(true, showSettingCheckBox)
                                } else {
                                    sendLocationStatus(false)
                                }
                            }
                        }
                    } else {
                        //产品化
                        WebViewProductPermissionUtil.showDialog(fragment.activity, Manifest.permission.ACCESS_FINE_LOCATION, module,
                                scene, title, customScene,
                                showSceneCheckBox, object : ProductPermissionUtil.ProductPermissionListener {
                            override fun onCancel() {
                                //用户拒绝授权
                                sendLocationStatus(false)
                            }

                            override fun onConfirm() {
                                //grantResult为为true获取系统授权
                                if (PermissionUtil.hasSelfPermissions(fragment.activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    checkLocationEnabled(false)
                                } else {
                                    //定位权限未打开
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                                        fragment.activity.requestPermissions(locationPermissions, 10006)
                                    } else {
                                        if (isShowAlert) {
                                            // The this@ qualifier reads the field at confirm time
                                            // instead of the local value captured when the dialog
                                            // opened; the two differ only if another call changed
                                            // the field in between.
                                            showLocationSettingsDialog(true, this@EfwChromeClient.showSettingCheckBox)
                                        } else {
                                            sendLocationStatus(false)
                                        }
                                    }
                                }
                            }
                        })
                    }
                }

                // Same flow as GET_LOCATION_PERMISSION, except isLocationForLoan is true and
                // checkLocationEnabled(true) is used. Disabled providers and a denial under 10006
                // report false instead of showing the settings dialog; only the pre-M
                // missing-permission path can still show it.
                EfwJsEnum.GET_LOCATION_PERMISSION_FOR_LOAN -> {
                    var json = JSONObject(sourceJsonObjStr)
                    LogUtils.d("EpaWebview", "GET_LOCATION_PERMISSION_FOR_LOAN===>$json")
                    jsonValue = json.optString("jsonValue")
                    json = JSONObject(jsonValue)
                    isShowAlert = json.optBoolean("isShowAlert", false)
                    val scene = json.optString("scene")
                    val module = json.optString("module")
                    val isShowCustomAlert = json.optBoolean("isShowCustomAlert", true)
                    val showSceneCheckBox = json.optBoolean("showSceneCheckBox", false)
                    val showSettingCheckBox = json.optBoolean("showSettingCheckBox", false)
                    this.showSettingCheckBox = showSettingCheckBox
                    val title = "使用此功能需要" + getAppName() + "访问您的位置权限，如您已授权过将直接使用该功能。"
                    val customScene = getAppName() + "需要如下权限使用" + scene + fragment.activity.resources.getString(R.string.webview_product_permission_location_scene)
                    val flag = ResUtil.getString(fragment.activity, R.string.webview_permission_guide_dialog_flag, Manifest.permission.ACCESS_FINE_LOCATION)
                    val hasShow = PreferencesUtils.getBoolean(fragment.activity, flag, false)
                    if (hasShow) {
                        isShowAlert = false
                    }
                    isLocationForLoan = true
                    if (!isShowCustomAlert) {
                        if (PermissionUtil.hasSelfPermissions(fragment.activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            checkLocationEnabled(true)
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                                fragment.activity.requestPermissions(locationPermissions, 10006)
                            } else {
                                if (isShowAlert) {
                                    showLocationSettingsDialog(true, showSettingCheckBox)
                                } else {
                                    sendLocationStatus(false)
                                }
                            }
                        }
                    } else {
                        //产品化
                        WebViewProductPermissionUtil.showDialog(fragment.activity, Manifest.permission.ACCESS_FINE_LOCATION, module,
                                scene, title, customScene,
                                showSceneCheckBox, object : ProductPermissionUtil.ProductPermissionListener {
                            override fun onCancel() {
                                //用户拒绝授权
                                sendLocationStatus(false)
                            }

                            override fun onConfirm() {
                                //grantResult为为true获取系统授权
                                if (PermissionUtil.hasSelfPermissions(fragment.activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    checkLocationEnabled(true)
                                } else {
                                    //定位权限未打开
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                                        fragment.activity.requestPermissions(locationPermissions, 10006)
                                    } else {
                                        if (isShowAlert) {
                                            showLocationSettingsDialog(true, this@EfwChromeClient.showSettingCheckBox)
                                        } else {
                                            sendLocationStatus(false)
                                        }
                                    }
                                }
                            }
                        })
                    }
                }

                EfwJsEnum.GET_LOCATION_INFO -> {
                    // Location info from DeviceUtils is passed unchanged into the cbFunc call.
                    val locationInfo = DeviceUtils.getLocationInfo()
                    view?.loadUrl("javascript:$cbFunc('$locationInfo')")
                }

                EfwJsEnum.ENCRYPT -> {
                    var dataStrEncrypt = jsonObj?.optString("dataStr")
                    var resultCode = "1"
                    // Only encryptType "0" encrypts, giving resultCode "1" with the encrypted
                    // text. Any other type gives "0" with dataStr unchanged. For example,
                    // {"dataStr":"abc","encryptType":"1"} gives
                    // {"resultCode":"0","encryptStr":"abc"}.
                    if ("0" == jsonObj?.optString("encryptType")) {
                        dataStrEncrypt = EpaEncrypt.pbeLocalEncrypt(dataStrEncrypt)
                    } else {
                        resultCode = "0"
                    }
                    val json = JSONObject()
                    json.put("resultCode", resultCode)
                    json.put("encryptStr", dataStrEncrypt)
                    val jsFun = "javascript:$cbFunc('$json')"
                    view?.loadUrl(jsFun)
                }

                EfwJsEnum.DECRYPT -> {
                    var dataStrDecrypt = jsonObj?.optString("dataStr")
                    val decryptType = jsonObj?.optString("decryptType")
                    var resultCode = "1"
                    // Mirrors ENCRYPT: only decryptType "0" decrypts and sets resultCode "1";
                    // anything else, including a missing type, returns "0" with dataStr as it was.
                    if (!TextUtils.isEmpty(decryptType) && "0" == decryptType) {
                        dataStrDecrypt = EpaEncrypt.pbeDecrypt(dataStrDecrypt)
                    } else {
                        resultCode = "0"
                    }
                    val json = JSONObject()
                    json.put("resultCode", resultCode)
                    json.put("decryptStr", dataStrDecrypt)
                    val jsFun = "javascript:$cbFunc('$json')"
                    view?.loadUrl(jsFun)
                }

                EfwJsEnum.GETONECLICKPAYSTATUS -> {
                    val orderInfo = jsonObj?.optString("orderInfo")
                    jsonObj?.optString("appId")
                    // An empty or missing orderInfo answers at once with status "-1"; otherwise
                    // the query result JSON is passed through to cbFunc.
                    if (!TextUtils.isEmpty(orderInfo)) {
                        EfwPaySdkUtils.getOneClickPayStatus(orderInfo!!) { json ->
                            val jsFun = "javascript:$cbFunc('$json')"
                            view?.loadUrl(jsFun)
                        }
                    } else {
                        val json = JSONObject()
                        json.put("status", "-1")
                        val jsFun = "javascript:$cbFunc('$json')"
                        view?.loadUrl(jsFun)
                    }
                }

                EfwJsEnum.OSSUPLOAD -> {
                    // The upload settings live on the shared EfwOssUploadUtil; onSuccess and
                    // onFail reset them through clear().
                    EfwOssUploadUtil.businessType = jsonObj?.optString("businessType")
                    EfwOssUploadUtil.sizeType = jsonObj?.optString("sizeType")
                    val sourceType = jsonObj?.optString("sourceType")
                    // Set before any dialog opens, so deliverFileChooserResult and
                    // onActivityResult route the picked image to the upload.
                    ossUploadCallBack = object : EfwOssUploadUtil.OssUploadCallBack {
                        override fun onSuccess(ossServerId: String?, ossLocalId: String?) {
                            val json = JSONObject()
                            try {
                                val ossServerIdArray = JSONArray()
                                ossServerIdArray.put(ossServerId)
                                // Both lists hold one element. For example, ids s1 and l1 give
                                // {"serverIds":["s1"],"localIds":["l1"]}.
                                json.put("serverIds", ossServerIdArray)//ossServerIds
                                //本地路径
                                val ossLocalIdArray = JSONArray()
                                ossLocalIdArray.put(ossLocalId)
                                json.put("localIds", ossLocalIdArray)//ossLocalIds
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            val jsFun = "javascript:$cbFunc('$json')"
                            view?.loadUrl(jsFun)
                            // Clearing the callback sends later chooser results back to the
                            // WebView callbacks. The photo field is nulled only when the file
                            // delete succeeds.
                            ossUploadCallBack = null
                            EfwOssUploadUtil.clear()
                            if (cameraPhotoFile != null) {
                                if (cameraPhotoFile!!.delete()) {
                                    cameraPhotoFile = null
                                }
                            }
                        }

                        override fun onFail(failType: String) {
                            // The failure type goes to the page raw; it is empty when the pick was
                            // cancelled.
                            val jsFun = "javascript:$cbFunc('$failType')"
                            view?.loadUrl(jsFun)
                            ossUploadCallBack = null
                            EfwOssUploadUtil.clear()
                            if (cameraPhotoFile != null) {
                                if (cameraPhotoFile!!.delete()) {
                                    cameraPhotoFile = null
                                }
                            }
                        }
                    }
                    // sourceType "0" opens the camera, "1" the storage picker, and "2" the choice
                    // sheet; any other value only logs.
                    when (sourceType) {
                        "0" -> showCameraDialog()
                        "1" -> showStoragePermissionDialog()
                        "2" -> showPhotoSheetDialog()
                        else -> LogUtils.d("参数不合法")
                    }
                }

                EfwJsEnum.CLOSE_BRIDGE_FUND -> {
                    // Out-sign runs first, then this page closes.
                    EfwInfo.functions?.toOutSign(fragment.activity)
                    fragment.activity.finish()
                }

                EfwJsEnum.CLOSE_BRIDGE_PAY -> {
                    ToastUtil.showMessage("此功能暂不支持")
                }

                //独立网页接口
                EfwJsEnum.CLOSE_BRIDGE_BREAK -> {
                    // The url defaults to empty and is handed to callExternalPageRoute before the
                    // activity finishes.
                    val callBackUrl = jsonObj?.optString("url") ?: ""
                    EfwInfo.functions?.callExternalPageRoute(callBackUrl)
                    fragment.activity.finish()
                }

                //收银台支付
                EfwJsEnum.GOTOSHORTCUTPAY -> EfwPaySdkUtils.toSDKPayCashier3(fragment.activity, EfwJsUtils.getSdkBundle(jsonObj)) { _, _ -> view?.loadUrl("javascript:snfRefreshPageInfo()") }

                //添加银行卡接口
                EfwJsEnum.TOADDCARD -> EfwPaySdkUtils.toSDKPayAddBankCard(fragment.activity, EfwJsUtils.getSdkBundle(jsonObj)) { _, _ -> view?.loadUrl("javascript:snfRefreshPageInfo()") }
                //捧花native接口
                EfwJsEnum.TOFUNDPENGHUA -> EfwPaySdkUtils.toSDKPayPenghua(fragment.activity, EfwJsUtils.getSdkBundle(jsonObj)) { _, _ -> view?.loadUrl("javascript:snfRefreshPageInfo()") }
                //查询快捷支付常用银行卡与推荐支付方式
                EfwJsEnum.GETPAYMODEFORCAR4 -> {
                    // A missing orderInfo is sent as an empty string; the query result JSON goes
                    // straight into cbFunc. The two GETPAYMODE cases below follow the same
                    // pattern.
                    val orderInfo = jsonObj?.optString("orderInfo")
                    EfwPaySdkUtils.queryCar4RecommendPayMode(orderInfo
                            ?: "") { json -> view?.loadUrl("javascript:$cbFunc('$json')") }
                }
                //查询二类卡推荐支付方式
                EfwJsEnum.GETPAYMODEFORCAR2 -> {
                    val orderInfo = jsonObj?.optString("orderInfo")
                    EfwPaySdkUtils.queryCar2RecommendPayMode(orderInfo
                            ?: "") { json -> view?.loadUrl("javascript:$cbFunc('$json')") }
                }
                //查询支付方式
                EfwJsEnum.GETPAYMODE -> {
                    val orderInfo = jsonObj?.optString("orderInfo")
                    EfwPaySdkUtils.queryPayModes(orderInfo
                            ?: "") { json -> view?.loadUrl("javascript:$cbFunc('$json')") }
                }
                EfwJsEnum.HSLOANADVERPAGE -> {
                    val activeSource = jsonObj?.optString("activeSource") ?: ""
                    val channelCode = jsonObj?.optString("channelCode") ?: ""
                    HSLoanProxy.instance.doHSLoan(fragment.activity, "2", ExchangeRmdNumUtil.SourceType.SN_ANDROID, EfwInfo.version, activeSource, channelCode, null, object : IHSLoan {
                        override fun callBack(loanResult: HSLoanResult?) {
                            val map = HashMap<String, Any>()
                            // SUCCESS maps to status "1", FAIL to "2", RISK_UNAVAILABLE to "4",
                            // and anything else, including null, to "3".
                            when (loanResult) {
                                HSLoanResult.SUCCESS -> {
                                    map["status"] = "1"
                                }
                                HSLoanResult.FAIL -> {
                                    map["status"] = "2"
                                }
                                HSLoanResult.RISK_UNAVAILABLE -> {
                                    map["status"] = "4"
                                }
                                else -> {
                                    map["status"] = "3"
                                }
                            }
                            val json = JSONObject(map)
                            val jsFun = "javascript:$cbFunc('$json')"
                            view?.loadUrl(jsFun)
                        }
                    })
                }

                //设置返回键监听
                EfwJsEnum.SETBACKLISTENER -> {
                    // isCustom false removes the back listener. With isCustom true, a listener is
                    // installed only when a callback name exists and interceptBack is true;
                    // otherwise the current listener stays as it is.
                    val isCustom = jsonObj?.optBoolean("isCustom") ?: false
                    val interceptBack = jsonObj?.optBoolean("interceptBack") ?: false
                    // A local copy gives a stable value for both the emptiness check and the !!.
                    val backCbFunc = cbFunc

                    if (!isCustom) {
                        fragment.backListener = null
                    } else if (!TextUtils.isEmpty(backCbFunc) && interceptBack) {
                        fragment.backListener = JsBackListenerImpl(view, backCbFunc!!)
                    }
                }
                //禁用返回键
                EfwJsEnum.DISABLEDBACK -> {
                    // Same as SETBACKLISTENER for the close listener, without the interceptBack
                    // condition.
                    val isCustom = jsonObj?.optBoolean("isCustom") ?: false
                    val closeCbFunc = cbFunc
                    if (!isCustom) {
                        fragment.closeListener = null
                    } else if (!TextUtils.isEmpty(closeCbFunc)) {
                        fragment.closeListener = JsCloseListenerImpl(view, closeCbFunc!!)
                    }
                }

                EfwJsEnum.GO_BACK -> {
                    fragment.jsGoBack()
                }

                EfwJsEnum.TONATIVE -> {
                    // The whole raw message is forwarded, or an empty string when it is null.
                    fragment.toNative(sourceJsonObjStr ?: "")
                }

                // The scanned code comes back under SCAN_REQUEST_CODE and is sent to cbFunc as
                // resultStr.
                EfwJsEnum.CALLSCAN -> EfwInfo.functions?.callScan(fragment.activity, SCAN_REQUEST_CODE)

                EfwJsEnum.NEED_UPGRADE -> {
                    // A null jsonObj becomes an empty object, so the default address is used.
                    val json = jsonObj ?: JSONObject()
                    val openUrl = json.optString("openUrl")
                    val intent = Intent()
                    // 前端未传openUrl时使用默认地址
                    val uri = if (!TextUtils.isEmpty(openUrl)) {
                        Uri.parse(openUrl)
                    } else {
                        Uri.parse("www://wallet.example")
                    }
                    intent.data = uri
                    // If no activity handles the URI, startActivity throws and a dialog offers the
                    // download page instead.
                    try {
                        fragment.activity.startActivity(intent)
                    } catch (e: Exception) {
                        CustomAlertDialog.showNoTitleTwoBtn(fragment.fragmentManager, "您即将下载示例钱包app", "取消", null, "去下载", View.OnClickListener {
                            EfwProxy.start(fragment.activity, "https://download.example/index.html")
                        }, true)
                    }
                }

                EfwJsEnum.JUMP_TO_ALI_H5 -> {
                    // A null result throws at this point; the prompt is confirmed before the
                    // asynchronous check starts.
                    result ?: throw NullPointerException()
                    result.confirm()
                    val functions = EfwInfo.functions
                    // Returns only when the switch is off; a null functions object lets the check
                    // go ahead.
                    if (functions != null && !functions.getFaceIdSwitch()) return
                    // Defaults to the fixed code shown when the key is absent.
                    val channelCodeNS: String? = JSONObject(sourceJsonObjStr).optString("channelCodeNS", "SNB")
                    // The check runs against whichever activity is currently shown, not
                    // necessarily the fragment's own, and stops if that activity is destroyed.
                    val currentActivity = ActivityLifecycleCallbackImpl.getInstance().currentShowActivity
                    if (ActivityLifeCycleUtil.isActivityDestory(currentActivity)) return
                    val callback = object : ILivenessCheck {
                        override fun getRequestQueue(): RequestQueue {
                            return VolleyRequestController.getInstance().requestQueue
                        }

                        override fun getEnv(): String {
                            return Environment_Config.mNetType.text
                        }

                        override fun update(checkResult: LivenessCheckResult?, msg: String?) {
                            // Checked again on the callback because the face check finishes later;
                            // results other than DONE and FAILED are ignored.
                            if (ActivityLifeCycleUtil.isActivityDestory(currentActivity)) return
                            when (checkResult) {
                                LivenessCheckResult.DONE -> view?.loadUrl("javascript:faceIdCheck('true','$msg')")
                                LivenessCheckResult.FAILED -> view?.loadUrl("javascript:faceIdCheck('false','$msg')")
                                else -> {
                                }
                            }
                        }
                    }
                    LivenessCheckUtil.instance.faceCheck(channelCodeNS, currentActivity, SourceConfig.SourceType.SN_ANDROID, EfwInfo.version, callback)
                }
                EfwJsEnum.CALL_IDCHECK_FVISS -> JsApiParseUtil.callIDCheckFviss(fragment.activity, view, jsonValue ?: "")
                EfwJsEnum.CALL_FACE_CHECK_BY_ID_NAME -> JsApiParseUtil.parseCallFaceCheckByIdName(fragment.activity, fragment, view, jsonValue
                        ?: "")
                else -> {
                }
            }
        }
        // Default reply for every case that did not return: the prompt resolves with no value, and
        // any data reaches the page later through a javascript: call.
        result?.confirm()
    }

    /**
     * Sends {"status":…} to cbFunc, for example true gives javascript:fn('{"status":true}'). A
     * null argument removes the key and sends {}. Nothing is sent when cbFunc is empty.
     */
    fun sendLocationStatus(isPermisson: Boolean?) {
        val json = JSONObject()
        try {
            json.put("status", isPermisson)
        } catch (e: JSONException) {
            LogUtils.logException(e)
        }

        if (!TextUtils.isEmpty(cbFunc)) {
            webView.loadUrl("javascript:$cbFunc('$json')")
        }
    }

    /**
     * A null array is not granted. An empty array counts as granted because the loop never runs.
     */
    fun isAllGranted(grantResults: IntArray?): Boolean {
        if (grantResults == null) {
            return false
        }
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Sends "0" for success and "1" otherwise, and only when a callback name is set.
     */
    fun sendShareResult(result: Boolean) {
        if (!TextUtils.isEmpty(cbFunc)) {
            val json = JSONObject()
            try {
                json.put("result", if (result) "0" else "1")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val jsFun = "javascript:$cbFunc('$json')"
            webView.loadUrl(jsFun)
        }
    }

    /**
     * WebView shows this placeholder for a video element before playback starts.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        if (videoPoster == null) {
            videoPoster = BitmapFactory.decodeResource(fragment.resources, R.drawable.efw_icon_app)
        }
        return videoPoster
    }

    fun getTitleBar(): EfwTitleBar? {
        return titleBar
    }

    fun setTitleBar(titleBar: EfwTitleBar?) {
        this.titleBar = titleBar
    }

    /**
     * Three actions: camera, storage picker, or an explicit cancel that delivers null. Each one
     * sets sheetItemClicked before dismissing, so the dismiss listener does not deliver a second
     * null. Any other dismissal, such as back or a tap outside, delivers null so the pending
     * chooser is answered. The flag is reset on every dismiss.
     */
    fun showPhotoSheetDialog() {
        if (sheetDialog == null) {
            sheetDialog = EfwSheetDialog(fragment.activity)
        }
        sheetDialog
                ?.setListeners(
                View.OnClickListener {
                    sheetItemClicked = true
                    showCameraDialog()
                    sheetDialog?.dismiss()
                },
                View.OnClickListener {
                    sheetItemClicked = true
                    showStoragePermissionDialog()
                    sheetDialog?.dismiss()
                },
                View.OnClickListener {
                    sheetItemClicked = true
                    deliverFileChooserResult(null)
                    sheetDialog?.dismiss()
                },
                DialogInterface.OnDismissListener {
                    if (!sheetItemClicked) {
                        deliverFileChooserResult(null)
                    }
                    sheetItemClicked = false
                })
                ?.show()
    }

    /**
     * toGeneralSettings picks general settings over location source settings. Ticking the checkbox
     * on either button stores the flag that later makes the location calls clear isShowAlert. "Not
     * now" reports false. "Go to settings" returns under LOCATION_SETTING_REQUEST_CODE, which
     * checks again.
     */
    fun showLocationSettingsDialog(toGeneralSettings: Boolean, showSettingCheckBox: Boolean) {
        val checkboxAlert = if (showSettingCheckBox) {
            ResUtil.getString(fragment.activity, R.string.webview_permission_guide_dialog_checkbox_content)
        } else {
            ""
        }
        // Same preference key the location bridge calls read, built from the fine-location
        // permission name.
        val flag = ResUtil.getString(fragment.activity, R.string.webview_permission_guide_dialog_flag, Manifest.permission.ACCESS_FINE_LOCATION)
        // The dialog goes on the activity currently shown, which may not be this fragment's own
        // activity.
        val topActivity = ActivityLifecycleCallbackImpl.getInstance().currentShowActivity
        CustomAlertDialog.showByMsgAndCheckBox(topActivity.fragmentManager, "是否打开“定位服务”", "打开“定位服务”来允许“" + getAppName() + "”确定您的位置，获取更多贴心服务", checkboxAlert, "暂不", object : CustomAlertDialog.ButtonClickListener {
            override fun onClick(dialog: View?, isChecked: Boolean, entity: HashMap<String, Any?>?) {
                if (isChecked) {
                    PreferencesUtils.putBoolean(fragment.activity, flag, isChecked)
                }
                ToastUtil.showMessage("请至设置中开启位置权限")
                sendLocationStatus(false)
            }
        }, "去设置", object : CustomAlertDialog.ButtonClickListener {
            override fun onClick(dialog: View?, isChecked: Boolean, entity: HashMap<String, Any?>?) {
                if (isChecked) {
                    PreferencesUtils.putBoolean(fragment.activity, flag, isChecked)
                }
                val intent = Intent()
                if (toGeneralSettings) {
                    intent.action = Settings.ACTION_SETTINGS
                } else {
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                }
                fragment.activity.startActivityForResult(intent, LOCATION_SETTING_REQUEST_CODE)
            }
        }, false)
    }

    /**
     * One parsed entry of setRightButtons. All four fields come from optString, so after parsing
     * they are empty strings, not null, when a key is missing.
     */
    inner class RightButtonItem {
        var title: String? = null
        var callback: String? = null
        var params: String? = null
        var imageUrl: String? = null
    }

    /**
     * Expects an array such as [{"title":"Help","callBack":"onHelp","params":"100"}]. No entries
     * (or an unparsable value) hide both right widgets. One entry is drawn by its params code:
     * "100" a text button, "101" the local image, "103" an image from imageUrl; other codes change
     * nothing. Two or more become a popup menu behind the image view.
     */
    fun setRightButtons(value: String) {
        val array = mutableListOf<RightButtonItem>()
        try {
            val jsonArray = JSONArray(value)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val button = RightButtonItem()
                button.title = jsonObject.optString("title")
                button.callback = jsonObject.optString("callBack")
                button.params = jsonObject.optString("params")
                button.imageUrl = jsonObject.optString("imageUrl")
                array.add(button)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        when {
            array.size == 0 -> {
                titleBar?.setRightButtonVisibility(View.GONE)
                titleBar?.setRightImageViewVisibility(View.GONE)
                return
            }

            array.size == 1 -> {
                val button = array[0]
                when (button.params) {
                    "100" -> {
                        titleBar?.setRightButtonVisibility(View.VISIBLE)
                        titleBar?.setRightButtonText(button.title ?: "")
                        titleBar?.setRightImageViewVisibility(View.GONE)
                        // The callback is called with no arguments; params only chooses the style
                        // here.
                        titleBar?.setRightButtonOnClickListener { webView.loadUrl("javascript:" + button.callback + "()") }
                    }

                    "101" -> {
                        titleBar?.setRightButtonVisibility(View.GONE)
                        titleBar?.setRightImageViewVisibility(View.VISIBLE)
                        titleBar?.setRightButtonLocalImage()
                        titleBar?.setRightImageViewOnClickListener { webView.loadUrl("javascript:" + button.callback + "()") }
                    }

                    "103" -> {
                        titleBar?.setRightButtonVisibility(View.GONE)
                        titleBar?.setRightImageViewVisibility(View.VISIBLE)
                        titleBar?.setRightButtonUrl(button.imageUrl ?: "")
                        titleBar?.setRightImageViewOnClickListener { webView.loadUrl("javascript:" + button.callback + "()") }
                    }

                    else -> {
                    }
                }
                return
            }

            else -> {
                titleBar?.setRightButtonLocalImage()
                titleBar?.setRightImageViewVisibility(View.VISIBLE)
                titleBar?.setRightButtonVisibility(View.GONE)

                val popupMenu = EfwPopupMenu(fragment.activity)
                for (index in array.indices) {
                    val button = array[index]
                    // The menu item id is the list index, so the selection listener can look the
                    // entry up again; params is passed on as the icon string.
                    popupMenu.add(index, button.title ?: "").setIconStr(button.params)
                }
                popupMenu.setOnItemSelectedListener { menuItem ->
                    val item = array[menuItem.itemId]
                    webView.loadUrl("javascript:" + item.callback + "()")
                }
                titleBar?.setRightImageViewOnClickListener { popupMenu.show(it) }
            }
        }
    }

    /**
     * Photo counterpart of the video flow. Consent with permission opens the camera into
     * cameraPhotoFile, and the result comes back under CAMERA_PHOTO. Without permission,
     * CAMERA_PHOTO_PERMISSIONS_REQUEST_CODE continues. Cancel, or a camera that fails to start,
     * delivers null.
     */
    fun showCameraDialog() {
        CustomAlertDialog.showNoTitleTwoBtn(fragment.fragmentManager, getAppName() + "将获取您的“相机”和“读写手机存储”权限来使用该功能", "取消", { deliverFileChooserResult(null) }, "同意",
                {
                    if (PermissionsUtils.checkCameraPermissions(fragment.activity)) {
                        cameraPhotoFile = CameraUtils.openCamera(fragment)
                        if (cameraPhotoFile == null) {
                            deliverFileChooserResult(null)
                        }
                    } else {
                        PermissionsUtils.requestCameraPermissions(fragment, CAMERA_PHOTO_PERMISSIONS_REQUEST_CODE)
                    }
                }, false)
    }

    /**
     * Each branch finishes the flow its request code started; unknown codes are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result: Any?
        when (requestCode) {
            CAMERA_PHOTO -> {
                // A cancelled capture or a missing file gives null, which fails a pending OSS
                // upload and answers the chooser with no file.
                result = if (null != cameraPhotoFile && resultCode == Activity.RESULT_OK) {
                    FileUtil.getUriForFile(fragment.activity, cameraPhotoFile)
                } else {
                    null
                }
                deliverFileChooserResult(result)
            }
            CAMERA_VIDEO -> {
                result = if (null != cameraVideoFile && resultCode == Activity.RESULT_OK) {
                    FileUtil.getUriForFile(fragment.activity, cameraVideoFile)
                } else {
                    null
                }
                deliverFileChooserResult(result)
            }
            FILE_CHOOSER -> {
                // Legacy single-Uri path only; it does no OSS handling.
                if (null == filePathCallback) {
                    return
                }
                result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                filePathCallback?.onReceiveValue(result)
                filePathCallback = null
            }
            // With an OSS upload pending, the pick is uploaded without a camera file, or failed
            // with an empty type; the WebView array callback is not answered on this path.
            SHOWFILE_CHOOSER -> if (ossUploadCallBack != null) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    EfwOssUploadUtil.uploadImage(fragment.activity, data.data, null, ossUploadCallBack!!)
                } else {
                    ossUploadCallBack!!.onFail("")
                }
            } else {
                if (null == showFilePathCallback) {
                    return
                }
                result = if (data == null || resultCode != Activity.RESULT_OK) {
                    null
                } else {
                    data.data
                }
                // Unlike deliverFileChooserResult, no file here is answered with null instead of
                // an empty array.
                if (result != null) {
                    showFilePathCallback?.onReceiveValue(arrayOf(result))
                } else {
                    showFilePathCallback?.onReceiveValue(null)
                }
                showFilePathCallback = null
            }
            SCAN_REQUEST_CODE -> {
                // A missing barCode extra removes the key, so the page receives {}.
                result = data?.getStringExtra("barCode")
                val json = JSONObject()
                try {
                    json.put("resultStr", result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val jsFun = "javascript:$cbFunc('$json')"
                webView.loadUrl(jsFun)
            }

            SHARE_REQUEST_CODE -> {
                // Counts as success if any of the three share extras equals "1"; no data counts as
                // failure.
                val result1 = (null != data) && ("1" == data.getStringExtra("qq_share_result") || "1" == data.getStringExtra("wx_share_result") || "1" == data.getStringExtra("weibo_share_result"))
                sendShareResult(result1)
            }

            AUTH_CHECK_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    webView.loadUrl("javascript:authCheck('true')")
                } else {
                    webView.loadUrl("javascript:authCheck('false')")
                }
            }

            LOCATION_SETTING_REQUEST_CODE -> {
                // The alert is turned off first, so a location still disabled on return reports
                // false instead of reopening the settings dialog; either coarse or fine permission
                // is enough here.
                isShowAlert = false
                if (PermissionUtil.hasSelfPermissions(fragment.activity, Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionUtil.hasSelfPermissions(fragment.activity, Manifest.permission.ACCESS_FINE_LOCATION)) { // 检查应用是否具有定位权限（GPS或网络定位）
                    checkLocationEnabled(false)
                } else {
                    sendLocationStatus(false)
                }
            }

            PICK_CONTACT_REQUEST_CODE -> {
                // A chosen contact is read and sent to cbFunc; a cancelled pick sends error info
                // "4".
                if (resultCode == Activity.RESULT_OK) {
                    ContactUtils.pickContact(fragment.activity, data) { allPhoneBook ->
                        if (!TextUtils.isEmpty(cbFunc)) {
                            webView.loadUrl("javascript:$cbFunc('$allPhoneBook')")
                        }
                    }
                } else {
                    webView.loadUrl("javascript:" + cbFunc + "('" + ContactUtils.getErrorInfo("4") + "')")
                }
            }

            PAYMENT_SETTING_REQUEST_CODE, RETURN_AFTER_AUTH -> {
                // Both request codes end in the same page refresh.
                webView.loadUrl("javascript:snfRefreshPageInfo()")//刷新页面
            }

            else -> {
            }
        }
    }

    /**
     * Shows the page's alert as a native dialog that cannot be cancelled and confirms only on OK,
     * so the page's alert() waits until the user taps it. Returning true stops WebView from
     * showing its own dialog.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        if (null != fragment.activity) {
            val localBuilder = AlertDialog.Builder(fragment.activity)
            localBuilder.setTitle("提示")
            localBuilder.setMessage(message)
            localBuilder.setPositiveButton(android.R.string.ok) { _, _ -> result?.confirm() }
            localBuilder.setCancelable(false)
            localBuilder.create()
            localBuilder.show()
        }
        return true
    }

    /**
     * Every prompt() from the page is treated as a bridge call. Statistics are recorded after
     * dispatch, and returning true stops WebView from showing a prompt dialog.
     */
    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        parseJsJson(view, url, message, result)

        StatisticsProcessor.onSDkJSPromt(message, defaultValue)
        LogUtils.d("EpaWebview", "StatisticsProcessor.onSDkJSPromt:message===>${message}    defaultValue$defaultValue")
        LogUtils.d("EpaWebview", "StatisticsProcessor.onSDkJSPromt:message===>${message}    defaultValue$defaultValue")
        return true
    }

    /**
     * Handles the permission requests made in this class. Most branches use isAllGranted, while
     * 100012 and 10006 look only at the first entry.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        when (requestCode) {
            CAMERA_PERMISSIONS_REQUEST_CODE -> if (isAllGranted(grantResults)) {
                webView.loadUrl("javascript:cameraPession('true')")
            } else {
                webView.loadUrl("javascript:cameraPession('false')")
            }

            CAMERA_PHOTO_PERMISSIONS_REQUEST_CODE -> if (isAllGranted(grantResults)) {
                cameraPhotoFile = CameraUtils.openCamera(fragment)
                if (null == cameraPhotoFile) {
                    deliverFileChooserResult(null)
                }
            } else {
                deliverFileChooserResult(null)
            }

            CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE -> if (isAllGranted(grantResults)) {
                cameraVideoFile = CameraUtils.openRecorder(fragment)
                if (null == cameraVideoFile) {
                    deliverFileChooserResult(null)
                }
            } else {
                deliverFileChooserResult(null)
            }

            // Repeats the chooser selection of showStoragePermissionDialog after a grant; a denial
            // answers the chooser with no file.
            FILE_CHOOSER_PERMISSIONS_REQUEST_CODE -> if (isAllGranted(grantResults)) {
                when {
                    filePathCallback != null -> {
                        CameraUtils.openFileChooser(fragment)
                    }

                    showFilePathCallback != null -> {
                        CameraUtils.openShowFileChooser(fragment)
                    }

                    ossUploadCallBack != null -> {
                        CameraUtils.openShowFileChooser(fragment)
                    }
                }
            } else {
                deliverFileChooserResult(null)
            }

            // Result of the storage request from saveImgToAlbum: a grant saves the image, and a
            // denial reports false when a request is stored.
            100012 ->
                if (null != grantResults && grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                    JsApiParseUtil.saveImgToAlbum(fragment.activity, webView, saveImgBean)
                } else if (null != saveImgBean) {
                    JsApiParseUtil.saveImgToAlbumCallBack(webView, saveImgBean?.callBackMethod, false)
                }

            GET_ALL_PHONE_BOOK_WITH_TYPE_REQUEST_CODE -> if (isAllGranted(grantResults)) {
                ContactUtils.readContacts(fragment.activity, nameHandleType, numberHandleType) { allPhoneBook ->
                    if (!TextUtils.isEmpty(cbFunc)) {
                        val jsFun = "javascript:$cbFunc('$allPhoneBook')"
                        webView.loadUrl(jsFun)
                    }
                }
            } else {
                webView.loadUrl("javascript:" + cbFunc + "('" + ContactUtils.getErrorInfo("2") + "')")
            }

            GET_ALL_PHONE_BOOK_REQUEST_CODE -> if (isAllGranted(grantResults)) {
                val allPhoneBook = ContactUtils.getPhoneContacts(fragment.activity)
                // Answers the prompt GETALLPHONEBOOK left open; a denial confirms it with no
                // value.
                pendingPromptResult?.confirm(ContactUtils.buildJson(allPhoneBook).toString())
            } else {
                pendingPromptResult?.confirm()
            }

            // A grant opens the contact picker; a denial sends error info "3", but only when a
            // callback name is set.
            PICK_PERMISSIONS_REQUEST_CODE -> if (isAllGranted(grantResults)) {
                ContactUtils.requestPickContact(fragment, PICK_CONTACT_REQUEST_CODE)
            } else {
                if (!TextUtils.isEmpty(cbFunc)) {
                    webView.loadUrl("javascript:$cbFunc('${ContactUtils.getErrorInfo("3")}')")
                }
            }

            // grantResults must be non-null at the !!. A denial opens general settings only when
            // isShowAlert is set in the non-loan flow; every other denial reports false.
            10006 ->
                // If request is cancelled, the result arrays are empty.
                if (grantResults!!.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //true 允许激活定位, false 未允许激活定位
                    checkLocationEnabled(isLocationForLoan)
                } else {
                    if (isShowAlert) {
                        if (!isLocationForLoan) {
                            showLocationSettingsDialog(true, showSettingCheckBox)
                        } else {
                            sendLocationStatus(false)
                        }
                    } else {
                        sendLocationStatus(false)
                    }
                }
            else -> {
            }
        }
    }

    @SuppressLint("NewApi")
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri?>?>?, fileChooserParams: FileChooserParams?): Boolean {
        // A still-pending callback from an earlier chooser is answered with null before it is
        // replaced, so no callback is left unanswered.
        showFilePathCallback?.onReceiveValue(null)
        showFilePathCallback = filePathCallback //设置系统的回调
        val acceptTypes = fileChooserParams?.acceptTypes
        if (null != acceptTypes && acceptTypes.isNotEmpty() && "video/*" == acceptTypes[0]) {
            videoRecord
        } else {
            showPhotoSheetDialog()
        }
        return true
    }

    /**
     * Single-Uri version of onShowFileChooser with the same routing. An earlier pending callback
     * is answered with null before it is replaced.
     */
    override fun openFileChooser(filePathCallback: ValueCallback<Uri?>, acceptType: String, capture: String) {
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        if ("video/*" == acceptType) {
            videoRecord
        } else {
            showPhotoSheetDialog()
        }
    }

    /**
     * Declares host-side operations for the title bar, back handling, right buttons, error page,
     * full-screen video, page-finished events, and forwarding permission and activity requests;
     * onWebViewPageFinished takes a different WebView type than the rest of this class.
     */
    interface ExternalListener {
        fun destroyActivity()

        fun showBackBtn()

        fun hideLeftWidget()

        fun setTitle(title: String?)

        fun setRightMoreBtn()

        fun showNavRightButtonRedDot()

        fun hideTitleBarRightWidget()

        fun hideRightBtnRedDot()

        fun showRightBtnRedDot()

        fun callBackAction()

        fun setRightBtn(buttonName: String, buttonIndex: String, callBackMethod: String, imageUrl: String)

        fun callCustomBackAction(isBack: Boolean, cbFunc: String?)

        fun resetTitleBarBgAndTextColor()

        fun setTitleBarBgAndTextColor(bgColor: String, textColor: String)

        fun showNetErrorPage(title: String)

        fun videoFullScreenOpen(view: View)

        fun videoFullScreenClose(view: View)

        fun onWebViewPageFinished(view: com.uc.webview.export.WebView, url: String)

        fun showOrHideTitleBar(isShow: Boolean)

        fun requestPermissionsWebView(permissions: Array<String>, requestCode: Int)

        fun startActivityForResultWebView(intent: Intent, requestCode: Int)
    }

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult; the codes must
     * stay distinct within each method, or one flow's result would land in another's branch.
     */
    companion object {
        private const val CAMERA_VIDEO = 11
        private const val CAMERA_PHOTO = 12
        private const val FILE_CHOOSER = 13
        private const val SHOWFILE_CHOOSER = 14
        private const val CAMERA_PHOTO_PERMISSIONS_REQUEST_CODE = 111
        private const val CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE = 112
        private const val FILE_CHOOSER_PERMISSIONS_REQUEST_CODE = 113
        private const val GET_ALL_PHONE_BOOK_WITH_TYPE_REQUEST_CODE = 114
        private const val PICK_PERMISSIONS_REQUEST_CODE = 115
        private const val CAMERA_PERMISSIONS_REQUEST_CODE = 117
        private const val GET_ALL_PHONE_BOOK_REQUEST_CODE = 118
        private const val LOCATION_SETTING_REQUEST_CODE = 603
        private const val SHARE_REQUEST_CODE = 10001
        private const val AUTH_CHECK_REQUEST_CODE = 10002
        private const val PICK_CONTACT_REQUEST_CODE = 10003
        private const val RETURN_AFTER_AUTH = 10004
        private const val PAYMENT_SETTING_REQUEST_CODE = 10005
        private const val SCAN_REQUEST_CODE = 20001
    }


    /**
     * Confirms the stored JS result whichever dialog button is clicked.
     */
    class JsResultConfirmListener(private val result: JsResult?) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            result?.confirm()
        }
    }

    /**
     * A (Boolean) -> Unit whose invoke forwards to onToggle, which has an empty body; NOOP is a
     * shared instance.
     */
    class NoopBooleanCallback : (Boolean) -> Unit {
        companion object {
            val NOOP = NoopBooleanCallback()
        }

        override fun invoke(p1: Boolean) {
            onToggle(p1)
        }

        fun onToggle(z: Boolean) {
        }

    }

    /**
     * Shows the menu anchored to the clicked view only when it has items.
     */
    class PopupMenuClickListener(private val menu: EfwPopupMenu) : View.OnClickListener {
        override fun onClick(v: View) {
            if (menu.size() > 0) {
                menu.show(v)
            }
        }
    }

    /**
     * H5申请拍照权限被拒绝
     */
    class CameraPermissionDeniedListener(private val webView: WebView?) : View.OnClickListener {
        /**
         * Sends the same "false" call the CAMERA case sends when consent is cancelled.
         */
        override fun onClick(v: View?) {
            webView?.loadUrl("javascript:cameraPession('false')")
        }
    }

    /**
     * invoke(p1, p2) maps to (res, message): a non-empty message is shown as a toast, then res is
     * passed to the page's payResult.
     */
    class PayResultCallback(private val webView: WebView?) : (String, String) -> Unit {

        fun showPayResult(res: String, message: String) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(message)
            }
            webView?.loadUrl("javascript:payResult('$res')")
        }

        override fun invoke(p1: String, p2: String) {
            showPayResult(p1, p2)
        }
    }

    /**
     * Behaves exactly like PayResultCallback.
     */
    class PayResultCallbackCopy(private val webView: WebView?) : (String, String) -> Unit {

        fun showPayResult(res: String, message: String) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(message)
            }
            webView?.loadUrl("javascript:payResult('$res')")
        }

        override fun invoke(p1: String, p2: String) {
            showPayResult(p1, p2)
        }

    }

    /**
     * Reports liveness results for a callback name held in a Ref, which the caller can change
     * after construction. Being nested, it can read the client's private cbFunc and fragment.
     * SUCCESS uploads the face picture under cbName and FAILURE calls client.cbFunc with 'false'.
     * NEEDLOGON logs in again and then uses cbName as a URL to sync cookies for and load. Other
     * results are ignored.
     */
    class LivenessCheckCallback(private val client: EfwChromeClient, private val activity: Activity, private val webView: WebView?, private val cbName: Ref.ObjectRef<String>) : ILivenessCheck{
        override fun getEnv(): String = ""
        override fun getRequestQueue(): RequestQueue? = null
        override fun update(livenessCheckResult: LivenessCheckResult, data: String) {
            if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                return
            }
            when (livenessCheckResult) {
                LivenessCheckResult.SUCCESS -> {
                    try {
                        IDCardByOCRUtil.getInstance().uploadFacePicRequest(activity, null, webView, cbName.element, data)
                    } catch (e: Exception) {
                        LogUtils.d("SNBank", "SNBank$e")
                    }
                }
                LivenessCheckResult.FAILURE -> {
                    webView?.loadUrl("javascript:" + client.cbFunc + "('false','" + data + "')")
                }
                LivenessCheckResult.NEEDLOGON -> {
                    EfwInfo.functions?.doLogin(client.fragment.activity, true) { success ->
                        if (ActivityLifeCycleUtil.isFragmentDestory(client.fragment.getActivity(), client.fragment)) {
                            return@doLogin
                        }
                        if (success) {
                            CookieUtils.syncCookie(client.fragment.activity, cbName.element ?: "")
                            webView?.loadUrl(cbName.element)
                        } else {
                            client.fragment.activity.finish()
                        }
                    }

                }
                else -> {
                }
            }

        }
    }

    /**
     * content is spliced inside single quotes into the page's advancedAuthCheck call.
     */
    class AdvancedAuthCheckCallback(private val webView: WebView?) : (String) -> Unit {

        fun notifyAdvancedAuth(content: String) {
            webView?.loadUrl("javascript:advancedAuthCheck('${content}')")
        }

        override fun invoke(p1: String) {
            notifyAdvancedAuth(p1)
        }
    }

    /**
     * The boolean is sent as the text 'true' or 'false' to authCheck.
     */
    class AuthCheckCallback(private val webView: WebView?) : (Boolean) -> Unit {

        fun notifyAuthCheck(passed: Boolean) {
            webView?.loadUrl("javascript:authCheck('${passed}')")
        }

        override fun invoke(p1: Boolean) {
            notifyAuthCheck(p1)
        }
    }

    /**
     * Installed by SETBACKLISTENER; each back press calls the stored function with no arguments.
     */
    class JsBackListenerImpl(private val webView: WebView?, private val funcName: String) : EfwFragment.JsBackListener {
        override fun onBack() {
            webView?.loadUrl("javascript:$funcName()")
        }
    }


    /**
     * Installed by DISABLEDBACK; each close calls the stored function with no arguments.
     */
    class JsCloseListenerImpl(private val webView: WebView?, private val funcName: String) : EfwFragment.JsCloseListener {
        override fun onClose() {
            webView?.loadUrl("javascript:$funcName()")
        }
    }
}
