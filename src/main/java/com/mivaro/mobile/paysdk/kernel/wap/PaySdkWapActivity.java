/*
 * Hosts a web page for the payment kit inside a WebView and bridges the page's JavaScript to
 * native features. onCreate reads the intent extras, records backUrl from the launch URL and binds
 * the views. It then either loads the page at once or runs doTrustLogin, whose callback may
 * rewrite url through buildTicketUrl before initWebview loads it, or else shows the error layout.
 * The page calls native code through prompt(): ChromeClient passes the message to handleJsPrompt,
 * which dispatches on methodName and answers by running a named JavaScript callback. File and
 * image picking share the pending-callback fields, which are set when a pick starts and cleared
 * once onActivityResult, onRequestPermissionsResult or deliverResult has answered them.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.mobile.epa.facecheck.FaceCheckResult;
import com.mivaro.mobile.epa.facecheck.FaceCheckUtil;
import com.mivaro.mobile.epa.facecheck.IFaceCheck;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.AppInfoUtil;
import com.mivaro.mobile.epa.kits.utils.FileUtil;
import com.mivaro.mobile.epa.kits.utils.PermissionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.SNTrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.SNPayCookieType;
import com.mivaro.mobile.paysdk.kernel.utils.CameraUtils;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PayCommonJsParseUnit;
import com.mivaro.mobile.paysdk.kernel.view.sheetdialog.BottomSheetDialog;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * wap 页面容器
 */
public class PaySdkWapActivity extends BaseActivity {

    // 待加载的页面链接
    public String url;
    // 回跳页面链接
    public String backUrl;

    public WebView webView;
    public RelativeLayout errorLayout; // 页面加载失败页面
    public TextView titleView;
    /**
     * Set to true only by a closeNeedShowAlert message whose needShow is "1"; nothing in this
     * class sets it back to false.
     */
    public boolean needShowAlert;
    public BottomSheetDialog bottomSheet;
    /**
     * Pending single-Uri chooser callback; it is answered once and then nulled, so later
     * deliveries skip it.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-Uri chooser callback, set by onShowFileChooser; it is answered once and then
     * nulled.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    public File cameraFile; // 相机拍照文件
    public Uri videoUri; // 相机录制视频文件的uri
    /**
     * Set by the sheet's button handlers so the dismiss listener does not send a second, empty
     * result for the same pick.
     */
    public boolean chosenFromSheet;
    /**
     * Set by chooseImageAndUpload; while non-null, a picked or captured image is uploaded through
     * ImageUploadHelper and the JavaScript callback gets the upload result instead of a local Uri.
     */
    public ImageUploadHelper.UploadCallback imageCallback;

    // 业务指定的默认标题
    public String defaultTitle;
    // 录制视频的文件类型
    public final String videoMimeType = "video/*";
    public ImageView backView, closeView;
    public RelativeLayout wapLayout;

    /**
     * videoPermissions and cameraPermissions hold the same three entries; the separate arrays go
     * with separate request codes, 111 and 112.
     */
    public final String[] videoPermissions = { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA" };
    public final String[] cameraPermissions = { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA" };
    public final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE" };

    /**
     * Intent extra keys: the fallback title and the page to load.
     */
    public static final String DEFAULT_TITLE = "defTitle";
    public static final String LOAD_URL = "url";
    /**
     * Defaults to true, so a launch without the "isNeedTrustLogin" extra runs the trust login
     * unless PayKernelApplication.isEpa() is true.
     */
    public boolean needTrustLogin = true;
    public boolean fromRxfOpen = false;

    public boolean fromAccountFreeze = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_kernel_comm_webview);
        url = getIntent().getStringExtra(LOAD_URL);
        needTrustLogin = getIntent().getBooleanExtra("isNeedTrustLogin", true);
        fromRxfOpen = getIntent().getBooleanExtra("isFromRxfOpen", false);
        fromAccountFreeze = getIntent().getBooleanExtra("isFromAccountFreeze", false);
        // Runs on the launch URL before doTrustLogin can replace url, so backUrl always comes from
        // the URL the caller passed in.
        parseBackUrl(url);
        // Must run before initWebview, which uses webView and closeView.
        initView();
        // EPA mode, or a caller that turns trust login off, loads the page directly; otherwise
        // loading waits for the trust-login callback.
        if(PayKernelApplication.isEpa()|| !needTrustLogin) {
            initWebview();
        }else {
            doTrustLogin();
        }
    }

    @Override
    public void onDestroy() {
        // History and cache are cleared before destroy() so nothing from the page is left in the
        // WebView's cache.
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Returns true only when there is no history to step back through, or the WebView is not
     * shown. Otherwise it goes back one page and returns false.
     */
    public boolean canFinish() {
        if (null != webView && webView.canGoBack() && webView.isShown()) {
            webView.goBack();
            return false;
        } else {
            return true;
        }
    }

    /**
     * URL 中包含 backUrl, 且满足拦截条件
     */
    public boolean interceptBackUrl() {
        // With false here, the backUrl branch in ViewClient.shouldOverrideUrlLoading does not
        // fire. A subclass can return true to end the flow with SUCCESS when the page navigates to
        // backUrl.
        return false;
    }

    /**
     * Empty hook for subclasses.
     */
    public void needLoginByUrl() {
    }

    /**
     * Empty hook for subclasses.
     */
    public void successByUrl() {
    }

    public void initView() {
        webView = (WebView) findViewById(R.id.wapview);
        errorLayout = (RelativeLayout) findViewById(R.id.error_lay);
        wapLayout = (RelativeLayout) findViewById(R.id.pay_common_wap_layout);
        wapLayout.setBackgroundColor(Color.WHITE);

        titleView = (TextView) findViewById(R.id.sheet_pay_wapview_title_tv);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.VISIBLE);

        backView = (ImageView) findViewById(R.id.imageView_back);
        backView.setImageDrawable(getResources().getDrawable(R.drawable.pay_kernel_header_back_black));
        closeView = (ImageView) findViewById(R.id.imageView_close);
        // The close button starts hidden and is shown here only for banner launches; initWebview
        // also shows it for fromRxfOpen.
        if (getIntent().hasExtra("isFromBanner") && getIntent().getBooleanExtra("isFromBanner", false)) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("JavascriptInterface")
    public final void initWebview() {
        // Removes JavaScript bridge objects with these names if the WebView has added any; any
        // exception is ignored so setup continues.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                } catch (Exception ignored) {
                }
            }
        }
        // Cookies are synced through WebViewCookieUtils only when the process has no default
        // java.net CookieHandler.
        if (CookieHandler.getDefault() == null) {
            LogUtils.d("PaySdkWapActivity", "CookieHandler　== null");
            WebViewCookieUtils.syncShanTanCookie(this);
        }
        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);
        LogUtils.d("PaySdkWapActivity", "addJavascriptInterface　==  getWebViewDeviceFpInter");
        // Exposes the object from WebViewCookieUtils to page scripts as window.nativeProto.
        webView.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, HTTP resources inside an HTTPS page are blocked.
            webSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // File URLs are turned off, including file-to-file and universal access from file pages on
        // API 16 and up.
        webSet.setAllowFileAccess(false);
        // Lets page scripts open windows without a user gesture.
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSet.setAllowFileAccessFromFileURLs(false);
            webSet.setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSet.setLoadWithOverviewMode(true);
        webSet.setUseWideViewPort(true);
        webSet.setBuiltInZoomControls(false);
        webSet.setSupportZoom(false);
        webSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSet.setDomStorageEnabled(true);
        webSet.setSavePassword(false);
        // Appends a client tag and KernelConfig.BUILDER_VERSION to the default user agent. The
        // rxfOpen and account-freeze flows share one suffix and every other launch gets another,
        // so the server can tell them apart. rxfOpen also shows the close button.
        if(fromRxfOpen) {
            webSet.setUserAgentString(webSet.getUserAgentString() + ";ClientType/Android;SNYifubao/" + KernelConfig.BUILDER_VERSION);
            closeView.setVisibility(View.VISIBLE);
        }else if (fromAccountFreeze) {
            webSet.setUserAgentString(webSet.getUserAgentString() + ";ClientType/Android;SNYifubao/" + KernelConfig.BUILDER_VERSION);

        }else{
            webSet.setUserAgentString(webSet.getUserAgentString() + ";ClientType/Android;SNPaySdk/" + KernelConfig.BUILDER_VERSION);
        }
        // Consuming the long press stops the WebView's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
        // Read here, so setWebTitle has no fallback title until initWebview has run.
        defaultTitle = getIntent().getStringExtra(DEFAULT_TITLE);

        // An empty URL only shows a toast; the WebView stays blank and the activity stays open.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMessage("网络地址为空");
            return;
        }
        LogUtils.e("PaySdkWapActivity", "url:" + url);

        // The load goes through the statistics wrapper rather than webView.loadUrl directly.
        SNInstrumentation.loadUrl(webView, url);
    }

    public final void doTrustLogin() {
        // The callback decides between loading and the error page. A null result shows a plain
        // error. res_code "0" with non-empty ticket, snuid and sysCode rewrites url and loads it.
        // "0" with an empty value shows an error carrying the code. "4" loads the original url
        // without a ticket. Any other code shows an error with that code. A result with no
        // res_code shows a plain error. getString throws when a key is missing, so "0" without a
        // ticket key lands in the JSONException branch.
        SNTrustLoginManager.getInstance().executeJsonTrustLogin(this, SNPayCookieType.PWDSDK, url, new SNTrustLoginManager.TrustLoginListener() {
            @Override
            public void onTrustLoginCallBack(KernelConfig.SDKResult result, String resultStr) {
                if (resultStr == null) {
                    showErrorPage("", "");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    if (jsonObject.has("res_code")) {
                        String resCode = jsonObject.getString("res_code");
                        if ("0".equals(resCode)) {
                            String ticket = jsonObject.getString("ticket");
                            String snuid = jsonObject.getString("snuid");
                            String sysCode = jsonObject.getString("sysCode");
                            if (!TextUtils.isEmpty(ticket)
                                    && !TextUtils.isEmpty(snuid)
                                    && !TextUtils.isEmpty(sysCode)) {
                                buildTicketUrl(ticket, snuid, sysCode);
                                initWebview();
                            } else {
                                showErrorPage(resCode, "");
                            }
                        } else if ("4".equals(resCode)) {
                            initWebview();
                        }else {
                            String resMessage = jsonObject.getString("res_message");
                            showErrorPage(resCode, resMessage);
                        }
                    } else {
                        String resMessage = jsonObject.getString("res_message");
                        showErrorPage("", resMessage);
                    }
                } catch (JSONException e) {
                    showErrorPage("", "");
                }
            }
        });
    }

    /**
     * Wraps the page in a ticket URL: the original url is percent-encoded and put in targetUrl so
     * that its own query does not merge into the outer one. For example, "p?x=1" becomes
     * "p%3Fx%3D1". If encoding fails, the raw url is used. ticket, snuid and sysCode are added
     * without encoding. The method overwrites the url field, which initWebview then loads.
     */
    public final void buildTicketUrl(String ticket, String snuid, String sysCode) {
        String originCourl = url;
        try {
            originCourl = URLEncoder.encode(originCourl, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        url = ConfigNetwork.getInstance().eppUrl + "?ticket=" + ticket + "&agentType=android&snuid=" + snuid + "&sysCode=" + sysCode + "&sceneCode=2&targetUrl=" + originCourl;
    }

    // 显示加载失败页面，resCode 不为空时一并展示
    public final void showErrorPage(String resCode, String resMessage) {
        // Hides the WebView so only the error layout is visible.
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The label shows resCode when one is given; resMessage is taken as a parameter but this
        // method does not display it.
        titleView.setText("找不到网页");
        ((TextView) findViewById(R.id.error_message_label))
                .setText(!TextUtils.isEmpty(resCode) ? "网络开小差了( res_code=" + resCode + " )" : "网络开小差了");
    }

    /**
     * Below API 23 it returns true without asking. From API 23, a non-empty array from
     * PermissionUtil counts as missing permissions, and null or empty counts as all held. When
     * this returns false, onRequestPermissionsResult handles the outcome under the same
     * requestCode.
     */
    public final boolean checkPermissions(String[] permissions, int requestCode) {
        boolean hasPerms = true;
        String[] grantedPermissions;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            grantedPermissions = PermissionUtil.checkAndApplyAppPermissions(this, requestCode, permissions);
            if (grantedPermissions != null && grantedPermissions.length > 0) {
                hasPerms = false;
            }
        }
        LogUtils.d("hasPerms:" + hasPerms);
        return hasPerms;
    }

    private void getVideoRecord() {
        if (checkPermissions(videoPermissions, 111)) {
            videoUri = CameraUtils.openCameraRecordVideo(this);
            // If the camera cannot be started, deliverResult(null) answers the pending callbacks
            // at once so the page is not left waiting.
            if (videoUri == null) {
                deliverResult(null);
            }
        } else {
            ToastUtil.showMessage("当前应用没有读文件权限，请到设置中开启文件读取权限");
        }
    }

    public final void openCamera() {
        if (checkPermissions(cameraPermissions, 112)) {
            cameraFile = CameraUtils.openShowFileChooserCamera(this);
            // A null file means the camera capture did not start; the pending callbacks are
            // answered with nothing.
            if (cameraFile == null) {
                deliverResult(null);
            }
        } else {
            ToastUtil.showMessage("当前应用没有拍照，请到设置中拍照权限");
        }
    }

    public final void openFileChooser() {
        if (checkPermissions(storagePermissions, 113)) {
            // The launcher depends on which pending callback exists, checked in this order:
            // uploadMessage uses the single-Uri launcher, while uploadMessageArray or
            // imageCallback use the multi-Uri launcher. With none pending, nothing opens.
            if (uploadMessage != null) {
                CameraUtils.openFileChooserImpl(this);
            } else if (uploadMessageArray != null) {
                CameraUtils.openShowFileChooserImpl(this);
            } else if (imageCallback != null) {
                CameraUtils.openShowFileChooserImpl(this);
            }
        }else{
            ToastUtil.showMessage("当前应用没有读文件权限，请到设置中开启文件读取权限");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 13 answers the single-Uri callback. A cancelled pick or missing data delivers null,
        // and the field is then cleared.
        if (requestCode == 13) {
            if (uploadMessage == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else if (requestCode == 14) {
            // imageCallback takes priority under code 14. The picked Uri is uploaded, with no
            // camera file, and the method returns, leaving uploadMessageArray untouched.
            if (imageCallback != null) {
                if (resultCode == RESULT_OK && data != null) {
                    ImageUploadHelper.uploadImage(this, data.getData(), null, imageCallback);
                } else {
                    imageCallback.onFail("");
                }
                return;
            }
            if (uploadMessageArray == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // Here a failed pick is sent as null, while deliverResult sends an empty array in the
            // same case.
            if (result != null) {
                uploadMessageArray.onReceiveValue(new Uri[] { result });
            } else {
                uploadMessageArray.onReceiveValue(null);
            }
            uploadMessageArray = null;
        } else if (requestCode == 12) {
            Uri result = null;
            if (cameraFile != null && resultCode == RESULT_OK) {
                result = FileUtil.getUriForFile(this, cameraFile);
            }
            deliverResult(result);
        } else if (requestCode == 11) {
            Uri result = null;
            if (videoUri != null && resultCode == RESULT_OK) {
                result = videoUri;
            }
            deliverResult(result);
        }
    }

    /**
     * Answers every pending consumer for one pick. With a Uri and an imageCallback, the Uri is
     * uploaded along with cameraFile; with no Uri, imageCallback gets onFail(""). Below API 21 the
     * single-Uri callback gets the Uri, otherwise the array callback gets a one-item or empty
     * array. Each callback is nulled after use, so a second call is a no-op. For example, on API
     * 21+ with uri null, onFail("") runs and uploadMessageArray receives an empty array.
     */
    public final void deliverResult(Uri uri) {
        Uri[] results = new Uri[0];
        if (uri != null) {
            results = new Uri[] { uri };
        }
        if (imageCallback != null && uri != null) {
            ImageUploadHelper.uploadImage(this, uri, cameraFile, imageCallback);
        } else if (imageCallback != null) {
            imageCallback.onFail("");
        }
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            if (uploadMessage == null) {
                return;
            }
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        } else {
            if (uploadMessageArray == null) {
                return;
            }
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code repeats the action that was waiting for permission: 111 record video, 112 take
        // a photo, 113 open the chooser. A denial calls deliverResult(null) so the page's pending
        // request still completes.
        if (requestCode == 111) {
            if (allGranted(grantResults)) {
                videoUri = CameraUtils.openCameraRecordVideo(this);
                if (videoUri == null) {
                    deliverResult(null);
                }
            } else {
                deliverResult(null);
            }
        } else if (requestCode == 112) {
            if (allGranted(grantResults)) {
                cameraFile = CameraUtils.openShowFileChooserCamera(this);
                if (cameraFile == null) {
                    deliverResult(null);
                }
            } else {
                deliverResult(null);
            }
        } else if (requestCode == 113) {
            // If permission is granted but no callback is pending, no chooser opens.
            if (allGranted(grantResults)) {
                if (uploadMessage != null) {
                    CameraUtils.openFileChooserImpl(this);
                } else if (uploadMessageArray != null) {
                    CameraUtils.openShowFileChooserImpl(this);
                } else if (imageCallback != null) {
                    CameraUtils.openShowFileChooserImpl(this);
                }
            } else {
                deliverResult(null);
            }
        }
    }

    /**
     * An empty grantResults array counts as all granted.
     */
    public final boolean allGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The message is JSON with methodName and usually a jsonValue object. Known methods end with
     * result.confirm() and reply by evaluating "javascript:<callback>('<json>')", so the page gets
     * the JSON as a string. An empty message or unknown method cancels. A JSONException, including
     * a missing jsonValue, still confirms with no reply.
     */
    public final void handleJsPrompt(String message, final JsPromptResult result) {
        try {
            if (TextUtils.isEmpty(message)) {
                result.cancel();
                return;
            }
            JSONObject jsonObject = new JSONObject(message);
            String methodName = JsonUtils.getString(jsonObject, "methodName");
            LogUtils.e("PaySdkWapActivity", "jsonObject:" + jsonObject.toString());
            LogUtils.e("PaySdkWapActivity", "methodName:" + methodName);
            PayCommonJsParseUnit payCommonJsParseUnit = new PayCommonJsParseUnit(this, webView);
            if ("getFullDeviceInfo".equals(methodName)) {
                // the device's details go only to a page of the origin this container was started with
                String launchUrl = getIntent().getStringExtra(LOAD_URL);
                // The check uses the launch URL from the intent, not the url field, which may have
                // been rewritten with a ticket. FunctionUtils.isSameOrigin decides whether the
                // current page matches it, and a mismatch or missing URL cancels with no reply.
                if (TextUtils.isEmpty(launchUrl) || TextUtils.isEmpty(webView.getUrl())
                        || !FunctionUtils.isSameOrigin(launchUrl, webView.getUrl())) {
                    result.cancel();
                    return;
                }
                String callback = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "callback");
                boolean isAgreePermission = JsonUtils.getBoolean(jsonObject.getJSONObject("jsonValue"), "isAgreePermission");
                JSONObject respJsonObject = new JSONObject();
                respJsonObject.put("terminal", "13");  //	终端类型
                respJsonObject.put("clientIp", DeviceInfoUtil.getHostIp());  //	设备IP
                respJsonObject.put("isRoot", DeviceInfoUtil.isSystemRoot() ? "1" : "0");//是否ROOT  0 否；1 是
                respJsonObject.put("deviceId", DeviceInfoUtil.getDeviceId());
                // When isAgreePermission is false, IMSI, phone number, Wi-Fi SSID and BSSID are
                // sent as empty strings; the other fields are always filled.
                respJsonObject.put("imsi", isAgreePermission ? DeviceInfoUtil.getIMSI() : "");
                respJsonObject.put("mobNum", isAgreePermission ? DeviceInfoUtil.getTelNum() : "");
                respJsonObject.put("ssid", isAgreePermission ? DeviceInfoUtil.getConnectWifiSsid(PayKernelApplication.getInstance()) : "");
                respJsonObject.put("wmac", isAgreePermission ? DeviceInfoUtil.getWifiBSSID(PayKernelApplication.getInstance()) : "");
                // Without a known location, province and city are sent as empty strings rather
                // than left out.
                if (PayKernelApplication.getLocation() != null) {
                    respJsonObject.put("province", PayKernelApplication.getLocation().getProvince());  //	所在位置省份
                    respJsonObject.put("city", PayKernelApplication.getLocation().getCity());
                } else {
                    respJsonObject.put("province", "");  //	所在位置省份
                    respJsonObject.put("city", "");  //	所在位置城市
                }
                respJsonObject.put("conType", DeviceInfoUtil.getNetworkType(PayKernelApplication.getInstance()));
                respJsonObject.put("devAlias", DeviceInfoUtil.getPhoneInfo());
                LogUtils.e("PaySdkWapActivity", "respJsonString:" + respJsonObject.toString());
                webView.loadUrl("javascript:" + callback + "('" + respJsonObject.toString() + "')");
                result.confirm();
            } else if ("callFaceCheckByIdName".equals(methodName)) {

                Map<String, String> paramsMap = new HashMap<>();
                final String merchantNo = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "merchantNo");
                final String idNo = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "idNo");
                final String name = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "name");
                final String sourceNo = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "sourceNo");
                final String sceneSource = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "sceneSource");
                final String cbFunc = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "cbFunc");

                // If merchantNo, idNo, name or sourceNo is empty, the page gets status "2" with
                // errorCode "-1" straight away and no face check starts. sceneSource is optional.
                if (TextUtils.isEmpty(merchantNo) || TextUtils.isEmpty(idNo) || TextUtils.isEmpty(name) || TextUtils.isEmpty(sourceNo)) {
                    Map<String, String> paramsResultMap = new HashMap<>();
                    paramsResultMap.put("status", "2");
                    paramsResultMap.put("errorCode", "-1");
                    if (!TextUtils.isEmpty(cbFunc) && null != webView) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + new JSONObject(paramsResultMap) + "')");
                    }
                    result.confirm();
                    return;
                }

                paramsMap.put("merchantNo", merchantNo);
                paramsMap.put("idNo", idNo);
                paramsMap.put("name", name);
                paramsMap.put("sourceNo", sourceNo);
                paramsMap.put("sceneSource", sceneSource);
                JSONObject faceRequestParam = new JSONObject(paramsMap);

                // The prompt is confirmed as soon as the check starts; the outcome arrives later
                // through cbFunc. Mapping: SUCCESS gives status "1" with the token, FAILURE gives
                // "2" with the returned code, NEEDLOGON gives "2" with "5015", and CANCEL gives
                // "3" with the returned code.
                FaceCheckUtil.instance.faceCheckWithIdName(this, faceRequestParam, new IFaceCheck() {
                    @Override
                    public void update(FaceCheckResult faceCheckResult, String paramName) {
                        LogUtils.d("PaySdkWapActivity", "faceCheckWithIdName: " + faceCheckResult.toString());
                        Map<String, String> paramsResultMap = new HashMap<>();
                        JSONObject resultObject;
                        switch (faceCheckResult) {
                            case SUCCESS:
                                paramsResultMap.put("status", "1");
                                paramsResultMap.put("token", paramName);
                                if (!TextUtils.isEmpty(cbFunc) && null != webView) {
                                    resultObject = new JSONObject(paramsResultMap);
                                    LogUtils.e("PaySdkWapActivity", "respJsonString:" + resultObject.toString());
                                    webView.loadUrl("javascript:" + cbFunc + "('" + new JSONObject(paramsResultMap) + "')");
                                }
                                break;
                            case FAILURE:
                                paramsResultMap.put("status", "2");
                                paramsResultMap.put("errorCode", paramName);
                                if (!TextUtils.isEmpty(cbFunc) && null != webView) {
                                    resultObject = new JSONObject(paramsResultMap);
                                    LogUtils.e("PaySdkWapActivity", "respJsonString:" + resultObject.toString());
                                    webView.loadUrl("javascript:" + cbFunc + "('" + new JSONObject(paramsResultMap) + "')");
                                }
                                break;
                            case NEEDLOGON:
                                paramsResultMap.put("status", "2");
                                paramsResultMap.put("errorCode", "5015");
                                if (!TextUtils.isEmpty(cbFunc) && null != webView) {
                                    resultObject = new JSONObject(paramsResultMap);
                                    LogUtils.e("PaySdkWapActivity", "respJsonString:" + resultObject.toString());
                                    webView.loadUrl("javascript:" + cbFunc + "('" + new JSONObject(paramsResultMap) + "')");
                                }
                                break;
                            case CANCEL:
                                paramsResultMap.put("status", "3");
                                paramsResultMap.put("errorCode", paramName);
                                if (!TextUtils.isEmpty(cbFunc) && null != webView) {
                                    resultObject = new JSONObject(paramsResultMap);
                                    LogUtils.e("PaySdkWapActivity", "respJsonString:" + resultObject.toString());
                                    webView.loadUrl("javascript:" + cbFunc + "('" + new JSONObject(paramsResultMap) + "')");
                                }
                                break;

                        }
                    }
                }, SourceConfig.SourceType.EPP_ANDROID, String.valueOf(AppInfoUtil.getVerCode(this)), "120001");
                result.confirm();
            } else if ("callPhoneNumber".equals(methodName)) {
                String phoneNum = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "phoneNum");
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
                // and no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
                result.confirm();
            } else if ("checkJsApi".equals(methodName)) {
                String cbFunc = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "cbFunc");
                JSONArray jsApiList = JsonUtils.getArray(jsonObject.getJSONObject("jsonValue"), "jsApiList");
                JSONObject respJSONObject = new JSONObject();
                JSONObject respJsonObject = new JSONObject();
                // Reports "true" for each name in the list that matches a method this dispatcher
                // handles, and "false" for any other name. For example, ["closeWebView","scanQR"]
                // gives {"checkResult":{"closeWebView":"true","scanQR":"false"},"errMsg":""}. A
                // new handler above needs its name added here too.
                for (int i = 0; i < jsApiList.length(); i++) {
                    String JSAPIName = (String) jsApiList.get(i);
                    LogUtils.e("PaySdkWapActivity", "checkJsApi---checkJsApi:" + JSAPIName);
                    if ("getFullDeviceInfo".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    } else if ("callFaceCheckByIdName".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    } else if ("callPhoneNumber".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    } else if ("getLocationInfo".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    } else if ("closeRewardCouponView".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    } else if ("openShakeRewardCoupon".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    } else if ("closeWebView".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    } else if ("closeNeedShowAlert".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    }else if ("chooseImageAndUpload".equals(JSAPIName)) {
                        respJsonObject.put(JSAPIName, "true");
                    }else {
                        respJsonObject.put(JSAPIName, "false");
                    }
                }
                respJSONObject.put("checkResult", respJsonObject);
                respJSONObject.put("errMsg", "");
                LogUtils.e("PaySdkWapActivity", "respJsonString:" + respJSONObject.toString());
                webView.loadUrl("javascript:" + cbFunc + "('" + respJSONObject.toString() + "')");
                result.confirm();
            } else if ("getLocationInfo".equals(methodName)) {
                String cbFunc = JsonUtils.getString(jsonObject.getJSONObject("jsonValue"), "cbFunc");
                // With no callback name there is nowhere to reply, so the prompt is just
                // confirmed.
                if (TextUtils.isEmpty(cbFunc)) {
                    result.confirm();
                    return;
                }
                Map<String, String> paramsMap = new HashMap<>();
                if (PayKernelApplication.getLocation() != null) {
                    // Coordinates are turned into strings; without a location all four fields are
                    // sent as empty strings.
                    paramsMap.put("longitude", "" + PayKernelApplication.getLocation().getLongitude());
                    paramsMap.put("latitude", "" + PayKernelApplication.getLocation().getLatitude());
                    paramsMap.put("province", PayKernelApplication.getLocation().getProvince());
                    paramsMap.put("city", PayKernelApplication.getLocation().getCity());
                } else {
                    paramsMap.put("longitude", "");
                    paramsMap.put("latitude", "");
                    paramsMap.put("province", "");
                    paramsMap.put("city", "");
                }
                JSONObject respJsonObject = new JSONObject(paramsMap);
                LogUtils.e("PaySdkWapActivity", "respJsonString:" + respJsonObject.toString());
                webView.loadUrl("javascript:" + cbFunc + "('" + respJsonObject.toString() + "')");
                result.confirm();
            } else if ("closeRewardCouponView".equals(methodName)) {
                payCommonJsParseUnit.closeRewardCouponView(JsonUtils.getString(jsonObject, "jsonValue"));
                result.confirm();
            } else if ("openShakeRewardCoupon".equals(methodName)) {
                payCommonJsParseUnit.openShakeRewardCoupon(JsonUtils.getString(jsonObject, "jsonValue"));
                result.confirm();
            } else if ("closeWebView".equals(methodName)) {
                // The outcome reported to SNPayH5Manager depends on the concrete activity:
                // PayLotteryWapActivity reports SUCCESS and every other instance reports ABORT.
                if (this instanceof PayLotteryWapActivity) {
                    SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.SUCCESS);
                } else {
                    SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.ABORT);
                }
                result.confirm();
            }else if ("closeNeedShowAlert".equals(methodName)) {
                String needShow = jsonObject.getJSONObject("jsonValue").getString("needShow");
                // Only "1" sets the flag; any other value leaves it as it was.
                if (!TextUtils.isEmpty(needShow) && "1".equals(needShow)){
                    needShowAlert = true;
                }
                result.confirm();
            }else if ("chooseImageAndUpload".equals(methodName)) {
                // jsonValue is read as a string and parsed again. The upload directory and
                // compression setting go into static fields on ImageUploadHelper, which both
                // callbacks reset when they finish.
                String jsonValue = jsonObject.optString("jsonValue");
                JSONObject jsonObj = new JSONObject(jsonValue);
                ImageUploadHelper.uploadDir = jsonObj.optString("businessType");
                ImageUploadHelper.compressEnabled = jsonObj.optString("sizeType");
                String sourceType = jsonObj.optString("sourceType");
                final String cbFunc = jsonObj.optString("cbFunc");
                // Replaces any earlier imageCallback. On success the page gets one-item serverIds
                // and localIds arrays; on failure errorMsg is put between the quotes as-is. Both
                // paths clear imageCallback and delete the camera file, and cameraFile is nulled
                // only if the delete succeeded.
                imageCallback = new ImageUploadHelper.UploadCallback() {
                    @Override
                    public void onSuccess(String serverId, String localId) {
                        JSONObject respJSONObj = new JSONObject();
                        try {
                            // [ "serverid1", "serverid2" ...]
                            JSONArray serverIds = new JSONArray();
                            serverIds.put(serverId);
                            respJSONObj.put("serverIds", serverIds);
                            // [ "localpath1", "localpath2" ...]
                            JSONArray localIds = new JSONArray();
                            localIds.put(localId);
                            respJSONObj.put("localIds", localIds);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webView.loadUrl("javascript:" + cbFunc + "('" + respJSONObj.toString() + "')");
                        imageCallback = null;
                        // 重置配置
                        ImageUploadHelper.resetConfig();
                        if (cameraFile != null) {
                            boolean delete = cameraFile.delete();
                            if (delete) {
                                cameraFile = null;
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + errorMsg + "')");
                        imageCallback = null;
                        // 重置配置
                        ImageUploadHelper.resetConfig();
                        if (cameraFile != null) {
                            boolean delete = cameraFile.delete();
                            if (delete) {
                                cameraFile = null;
                            }
                        }
                    }
                };
                // sourceType "2" shows the camera/album sheet, "1" opens the file chooser and "0"
                // opens the camera. optString returns "" for a missing key, so a missing or other
                // value only logs, and imageCallback stays set with nothing started.
                int choose = -1;
                switch (sourceType) {
                    case "1":
                        choose = 1;
                        break;
                    case "0":
                        choose = 2;
                        break;
                    case "2":
                        choose = 0;
                        break;
                }
                switch (choose) {
                    case 0:
                        showSheetDialog();
                        break;
                    case 1:
                        openFileChooser();
                        break;
                    case 2:
                        openCamera();
                        break;
                    default:
                        LogUtils.d("参数不合法");
                }
                result.confirm();
            } else {
                result.cancel();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.confirm();
        }
    }

    /**
     * A page title is used only when it is non-empty and EpaInputRuleUtil finds Chinese in it.
     * Otherwise the caller's default title is used, and if that is empty the title stays
     * unchanged.
     */
    public void setWebTitle(String webTitle) {
        if (!TextUtils.isEmpty(webTitle) && EpaInputRuleUtil.isHaveChinese(webTitle)) {
            titleView.setText(webTitle);
        } else if (!TextUtils.isEmpty(defaultTitle)) {
            titleView.setText(defaultTitle);
        }
    }

    public class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true means the page's alert is handled here and stays blocked until the
            // native dialog's OK button confirms it.
            showAlertDialog(message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Returning true stops the WebView from showing its own prompt dialog, so
            // handleJsPrompt must confirm or cancel the result itself.
            handleJsPrompt(message, result);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d("ChromeClient", "onReceivedTitle");
            super.onReceivedTitle(view, title);
            setWebTitle(title);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // An earlier unanswered chooser callback is completed with null before it is replaced,
            // so the WebView is not left with a request that never ends.
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
            }
            uploadMessageArray = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0 && videoMimeType.equals(acceptTypes[0])) {
                getVideoRecord();
            } else {
                showSheetDialog();
            }
            // Returning true tells the WebView that this code will call filePathCallback.
            return true;
        }

    }

    public final void showSheetDialog() {
        // The sheet and its listeners are built once and reused on later calls.
        if (bottomSheet != null) {
            bottomSheet.show();
        } else {
            bottomSheet = new BottomSheetDialog(PaySdkWapActivity.this);
            bottomSheet.setListener(new BottomSheetDialog.PopWindowItemClickListener() {
                @Override
                public void onTakePhotoClick() {
                    // The flag is set before the pick starts, so the dismiss that follows does not
                    // also send an empty result.
                    chosenFromSheet = true;
                    openCamera();
                }

                @Override
                public void onChooseFromAlbumClick() {
                    chosenFromSheet = true;
                    openFileChooser();
                }

                @Override
                public void onCancel() {
                    // Cancel answers the pending callbacks with nothing.
                    chosenFromSheet = true;
                    deliverResult(null);
                }
            });
            bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A dismissal with no button choice, such as back or an outside tap, completes
                    // the pending request with null. The flag is then reset for the next time the
                    // sheet is shown.
                    if (!chosenFromSheet) {
                        deliverResult(null);
                    }
                    chosenFromSheet = false;
                }
            });
            bottomSheet.show();
        }
    }

    public final void showAlertDialog(String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaySdkWapActivity.this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                result.confirm();
            }
        });
        // The dialog cannot be cancelled, so OK is the only way to confirm the JsResult; a cancel
        // path would leave the page's alert unanswered.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    public class ViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("PaySdkWapActivity", "shouldOverrideUrlLoading:" + url);
            // When the navigation URL starts with backUrl and interceptBackUrl() agrees, the flow
            // ends with SUCCESS. Returning false still lets the WebView load that URL.
            if (url != null && backUrl != null && url.startsWith(backUrl) && interceptBackUrl()) {
                LogUtils.d("PaySdkWapActivity", "return SUCCESS");
                SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.SUCCESS);

                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("PaySdkWapActivity", "onPageFinished: " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d("PaySdkWapActivity", "onPageStarted: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load; no dialog is shown and the page does not
            // continue.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Loading stops only for main-frame errors, so a failing image or script does not stop
            // the page; the error layout is not shown from here.
            if (request.isForMainFrame()) {
                try {
                    webView.stopLoading();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
            super.onReceivedError(view, request, error);
        }
    }

    public final void parseBackUrl(String url) {
        // The check looks for "backUrl" anywhere in the string. The value FunctionUtils extracts
        // is percent-decoded once, so for example "pay%2Fdone" becomes "pay/done". If decoding
        // throws, backUrl keeps the raw extracted value.
        if (url != null && url.contains("backUrl")) {
            try {
                backUrl = FunctionUtils.getStringValueByKey(url, "backUrl");
                String value = URLDecoder.decode(backUrl, "UTF-8");
                backUrl = value;
            }
            catch (UnsupportedEncodingException e) {
                LogUtils.d("PaySdkWapActivity", "UnsupportedEncodingException backUrl:" + backUrl);
            }

        }
        LogUtils.d("PaySdkWapActivity", "backUrl:" + backUrl);
    }
}
