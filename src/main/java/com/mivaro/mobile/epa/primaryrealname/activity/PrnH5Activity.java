/*
 * Hosts a web page in a WebView and acts as a native bridge for it: the page calls window.prompt
 * with a JSON message whose methodName picks an action, and handleJsPrompt dispatches it. Actions
 * can close or retitle the screen through the main-thread MessageHandler, return a risk token or
 * device details by loading a javascript: callback, or start a photo flow. The photo flow runs the
 * camera permission, then the storage permission, then parseConfig, which opens the camera, the
 * gallery or a picker dialog. onActivityResult then sends the image to PrnPhotoUploadActivity and
 * returns its server id to the page's callback, with fields carrying state between these
 * asynchronous steps.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.mobile.epa.NetworkKits.net.other.WebViewCookieUtils;
import com.mivaro.mobile.epa.kits.utils.BitmapUtil;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.EditInputRuleUtil;
import com.mivaro.mobile.epa.kits.utils.FileUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.permission.PermissionCallBack;
import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionResult;
import com.mivaro.mobile.epa.permission.PermissionService;
import com.mivaro.mobile.epa.permission.SunnyPermissionImpl;
import com.mivaro.mobile.epa.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.epa.permission.ui.UIConfig;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseActivity2;
import com.mivaro.mobile.epa.primaryrealname.util.JsonStringUtil;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.view.PhotoPickDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrnH5Activity extends BaseActivity2 {
    /**
     * Created with the activity on the main thread, so it uses the main looper; handleJsPrompt
     * posts close and title messages here instead of acting inline.
     */
    public final Handler handler = new MessageHandler(this);
    public ImageView backButton;
    public ImageView helpButton;
    public ImageView exitButton;
    public TextView titleView;
    public Button rightButton;
    public WebView webView;
    public PermissionService permissionService;
    /**
     * Records which picker was opened last, 0 for camera and 1 for gallery, so a reselect result
     * can reopen the same one.
     */
    public int imageSource;
    public Uri imageUri;
    /**
     * Path of the chosen or captured image; it is set before the camera starts because the request
     * 48 result is read from here, not from the returned Intent.
     */
    public String imagePath;
    public String sizeType;
    /**
     * JavaScript function name from the page's cbFunc; the upload result is passed to it when
     * request 50 returns.
     */
    public String callbackFunc;
    public String businessType;
    public static final String LOAD_URL = "url";
    /**
     * Launch URL from the Intent extras; isLaunchHost compares the current page's host against it.
     */
    public String url;
    public PhotoPickDialog popupWindow;
    /**
     * Result code checked only under request 50; it makes onActivityResult reopen the picker
     * recorded in imageSource.
     */
    public static final int RESULT_RESELECT_PHOTO = 51;

    public PermissionService getPermissionService() {
        // Created lazily on first use, so both the permission requests and
        // onRequestPermissionsResult share one instance.
        if (permissionService == null) {
            permissionService = new SunnyPermissionImpl();
        }
        return permissionService;
    }

    @Override
    public int getContentLayout() {
        return R.layout.prn_sdk_activity_h5;
    }

    /**
     * 设置Title
     *
     * @param title
     */
    public void setHeadTitle(String title) {
        // Only titles longer than 8 characters that contain Chinese are cut; a 10-character
        // Chinese title becomes its first 8 characters plus "...", while a long title with no
        // Chinese is kept whole. An empty title is passed through unchanged.
        if (!TextUtils.isEmpty(title) && title.length() > 8 && EditInputRuleUtil.isHaveChinese(title)) {
            title = title.substring(0, 8).concat("...");
        }
        titleView.setText(title);

        LogUtils.d("setHeadTitle", title);
    }

    /**
     * Routes navigation checks to urlIntercept and resets header controls on every page start.
     */
    public class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return urlIntercept(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("currentUrl pageFinish", url);
            String title = "";
            try {
                // getTitle is wrapped in try so a failure leaves the title empty instead of
                // breaking the page-finished callback.
                title = view.getTitle();
            } catch (Exception e) {}
            setHeadTitle(title);
            try {
                super.onPageFinished(view, url);
            } catch (Exception e) {}
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Header extras are cleared at the start of every navigation, so a new page starts
            // without the previous page's right button or help image.
            hideRightButton();
            hideHelpImage();
            LogUtils.d("currentUrl pageStart", url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                // Stops the load after a load error; a failure while stopping is logged and
                // ignored.
                webView.stopLoading();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView refuse any page whose certificate fails validation, so
            // such a page does not load.
            handler.cancel();
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            LogUtils.d("onJsAlert");
            // Returning true tells the WebView the alert is handled here; showAlert confirms the
            // JsResult when OK is pressed.
            showAlert(message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            LogUtils.d("onJsPrompt " + url);
            // handleJsPrompt confirms or cancels the result itself, so true is returned to keep
            // the WebView from showing its own prompt dialog.
            handleJsPrompt(message, result);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            LogUtils.d("onGeolocationPermissionsShowPrompt");
            AlertDialog.Builder builder = new AlertDialog.Builder(PrnH5Activity.this);
            builder.setTitle("提示");
            builder.setMessage(origin + " 请求获取您的位置信息");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The third argument false means the choice is not retained, so the origin is
                    // asked again on its next request.
                    callback.invoke(origin, true, false);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            });
            builder.setCancelable(false);
            builder.show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Delegates to fileChooserBoolean, which returns false here, telling the WebView that
            // no chooser was started.
            return fileChooserBoolean(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Sets the header from the document title as soon as it arrives, before onPageFinished
            // sets it again.
            setHeadTitle(title);
        }
    }

    public boolean fileChooserBoolean(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    public void fileChooser(ValueCallback<Uri> uploadMsg) {

    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive; messages whose activity is gone are dropped.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<PrnH5Activity> activityRef;

        public MessageHandler(PrnH5Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                // what 2 is posted for closeWebView and what 4 for updateTitle, whose Bundle holds
                // the text under "title".
                switch (msg.what) {
                    case 2:
                        activityRef.get().finish();
                    case 4:
                        activityRef.get().setHeadTitle(msg.getData().getString("title"));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews must run first, because initWebView and the show and hide calls use the views
        // it looks up.
        initWebView();
        showBackButton();
        hideExitButton();

    }

    public final void initViews() {
        backButton = findViewById(R.id.imageView_backToPreviousPage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through WebView history while there is any and the WebView is visible;
                // otherwise it closes the screen.
                if (webView != null && webView.canGoBack() && webView.isShown()) {
                    webView.goBack();
                    // After stepping back, the exit button is shown so the user can leave in one
                    // tap instead of walking back through the whole history.
                    showExitButton();
                } else
                    finish();
            }
        });
        exitButton = findViewById(R.id.imageView_exitWebView);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton = findViewById(R.id.btn_right);
        titleView = findViewById(R.id.title);
        helpButton = findViewById(R.id.head_image_help);
        webView = findViewById(R.id.layout_prn_web);
    }

    public final void initWebView() {
        Bundle extras = getIntent().getExtras();
        WebSettings settings = webView.getSettings();
        // File access is allowed, but the two calls below stop file: pages from reading other
        // files or other origins.
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // A private app directory is used to store geolocation permission data.
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();

        settings.setGeolocationDatabasePath(dir);
        // The user agent gets a source-specific suffix: the app version for one source type, the
        // channel code for the other, and nothing for any other source.
        if (PrimaryRealNameProxy.SourceType.EPP_ANDROID.getResult().equals(RealNameConfig.getSourceResult())) {
            settings.setUserAgentString(settings.getUserAgentString().concat("; SNYifubao/" + DeviceInfoUtil.getVerName(getApplicationContext())));
        } else if (PrimaryRealNameProxy.SourceType.SN_ANDROID.getResult().equals(RealNameConfig.getSourceResult())) {
            settings.setUserAgentString(settings.getUserAgentString().concat("; SNYifubaoPlugin/" + RealNameConfig.getChannelCode()));
        }

        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes these platform interface names so page scripts cannot reach them through the
            // WebView.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming the long press stops the WebView from running its default long-press
                // handling.
                return true;
            }
        });

        webView.requestFocus();
        WebClient webClient = new WebClient();
        ChromeClient chromeClient = new ChromeClient();
        // The clients are set before loadUrl, so the first page load already goes through
        // WebClient and ChromeClient.
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);

        if (extras != null) {
            url = extras.getString(LOAD_URL);
            if (!TextUtils.isEmpty(url)) {
                // The cookie sync runs before the first load of the URL.
                WebViewCookieUtils.syncCookie(this, url);
                webView.loadUrl(url);
            }
        } else {
            // Without extras nothing loads and only a toast is shown; with extras but an empty url
            // nothing loads and nothing is shown.
            ToastUtil.showMessage("稍后再试");
        }
    }

    public final void handleJsPrompt(String message, JsPromptResult result) {
        boolean success = false;
        try {

            LogUtils.d(message);

            // A message that is not valid JSON throws here, leaves success false, and ends with
            // result.cancel().
            JSONObject object = new JSONObject(message);
            String methodName = JsonStringUtil.getString(object, "methodName");
            if ("closeWebView".equals(methodName)) {
                handler.sendEmptyMessage(2);
            } else if ("chooseImageAndUpload".equals(methodName)) {
                // jsonValue is passed on unparsed; it is parsed only in parseConfig, after both
                // permissions are granted.
                requestCameraPermission(object.optString("jsonValue"));
            } else if ("updateTitle".equals(methodName)) {
                String titleName = JsonStringUtil.getString(object, "jsonValue");
                Message title = new Message();
                title.what = 4;
                Bundle bundle = new Bundle();
                bundle.putString("title", titleName);
                title.setData(bundle);
                handler.sendMessage(title);
            } else if ("getRiskToken".equals(methodName)) {
                String token = getRiskToken(object.optString("jsonValue"));
                // The result is confirmed before the callback URL loads, and the early return
                // keeps the shared confirm at the end from running a second time.
                result.confirm();
                if (!TextUtils.isEmpty(token)) {
                    webView.loadUrl(token);
                }
                return;
            } else if ("getFullDeviceInfo".equals(methodName)) {
                // Device details are given only when the current page has the same host as the
                // launch URL; otherwise the prompt is cancelled.
                if (!isLaunchHost(webView.getUrl())) {
                    result.cancel();
                    return;
                }
                String value = object.optString("jsonValue");
                String callback = "";
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jsonObject = new JSONObject(value);
                    callback = jsonObject.optString("callback");
                }
                if (TextUtils.isEmpty(callback)) {
                    // If jsonValue is empty or has no callback, the reply goes to
                    // deviceInfoHandler.
                    callback = "deviceInfoHandler";
                }

                final String clientIp = DeviceInfoUtil.getHostIp();
                final String deviceID = DeviceInfoUtil.getDeviceId(this);
                final String isJail = DeviceInfoUtil.isRoot() ? "1" : "0";
                final String imsi = DeviceInfoUtil.getDeviceIMEI(this);
                final String mobNum = DeviceInfoUtil.getDevicePhoneNumber(this);

                // Index 0 holds the SSID and index 1 the BSSID; the SSID is Base64-encoded with
                // newlines removed so it fits on one line in the JSON.
                final String[] result1 = DeviceInfoUtil.getWifiSSIDAndBSSID(this);
                String ssid = "";
                if (!TextUtils.isEmpty(result1[0])) {
                    ssid = Base64.encodeToString(result1[0].getBytes(), Base64.DEFAULT).replace("\n", "");
                }
                final String wmac = result1[1];

                final String devAlias = DeviceInfoUtil.getDeviceName();
                final String conType = DeviceInfoUtil.getNetworkType(this);
                Map<String, String> map = new HashMap<>();
                map.put("terminal", "13");
                map.put("clientIp", TextUtils.isEmpty(clientIp) ? "" : clientIp);
                map.put("deviceId", TextUtils.isEmpty(deviceID) ? "" : deviceID);
                map.put("isRoot", isJail);
                map.put("imsi", imsi);
                map.put("mobNum", mobNum);
                map.put("wmac", wmac);
                map.put("ssid", ssid);
                map.put("devAlias", devAlias);
                map.put("conType", TextUtils.isEmpty(conType) ? "" : conType);
                map.put("province", "");
                map.put("city", "");

                // Null values from the helpers above that are not replaced with "" go through the
                // JSONObject map constructor, which skips null values, so those keys may be
                // missing from the output.
                final String deviceInfo = new JSONObject(map).toString();

                LogUtils.d("H5UCBaseActivity", "getFullDeviceInfo" + " = " + deviceInfo);
                // Backslashes are doubled before single quotes are escaped, so the JSON can sit
                // inside a single-quoted JS string. In the other order, the backslash added before
                // a quote would be doubled too, and the quote would end the string.
                webView.loadUrl("javascript:" + callback + "('" + deviceInfo.replace("\\", "\\\\").replace("'", "\\'") + "')");
            }
            // Any methodName that reaches this point, including an unknown one, ends with
            // result.confirm().
            success = true;
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if (success)
            result.confirm();
        else
            result.cancel();
    }

    private boolean isLaunchHost(String pageUrl) {
        // Returns false when either URL is empty, so a page with no launch URL can never get
        // device details.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Only the hosts are compared, so scheme, port and path may differ; a launch URL without a
        // host matches nothing.
        return host != null && host.equals(Uri.parse(pageUrl).getHost());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system's answer to the shared service so it can route the answer to the
        // pending request callback.
        getPermissionService().handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 动态申请权限
     */
    public final void requestCameraPermission(final String imageData) {
        getPermissionService().executePermissionRequest(new PermissionRequest(this).permission(Manifest.permission.CAMERA)
                .requestCode(10012)
                .withRejectPolicy(new UIRejectPolicy())
                .withUIConfig(new UIConfig().setOutsideCancelable(false)
                        .withRejectExplainTip(R.string.prn_sdk_permission_camera_tip)
                        .withRejectExplain(R.string.prn_sdk_permission_camera_explain)
                        .withRejectExplainCompletely(R.string.prn_sdk_permission_camera_explain_rejection))
                .callBack(new PermissionCallBack() {
                    @Override
                    public void onPermissionResult(PermissionResult result) {
                        if (result.resultCode == PermissionResult.GRANTED) {
                            // Storage is requested only after the camera is granted; if the camera
                            // is refused, the photo flow stops and the page gets no callback.
                            requestStoragePermission(imageData);
                        }
                    }
                }));
    }

    /**
     * 读取系统图片文件获取权限
     *
     * @param imageData h5传递过来需要解析的字段
     */
    public final void requestStoragePermission(final String imageData) {
        getPermissionService().executePermissionRequest(new PermissionRequest(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCode(10011)
                .withRejectPolicy(new UIRejectPolicy())
                .withUIConfig(new UIConfig().setOutsideCancelable(false)
                        .withRejectExplainTip(R.string.prn_sdk_permission_storage_tip)
                        .withRejectExplain(R.string.prn_sdk_permission_storage_explain)
                        .withRejectExplainCompletely(R.string.prn_sdk_permission_storage_explain_rejection))
                .callBack(new PermissionCallBack() {
                    @Override
                    public void onPermissionResult(PermissionResult result) {
                        if (result.resultCode == PermissionResult.GRANTED) {
                            // parseConfig runs only after both permissions are granted, so the
                            // camera or gallery is never opened without them.
                            parseConfig(imageData);
                        }
                    }
                }));
    }

    public String getRiskToken(String value) throws JSONException {
        String result = "";
        // Returns "" when value is empty or cbFunc is missing or empty; otherwise it returns a
        // javascript: URL that passes the token to cbFunc.
        if (!TextUtils.isEmpty(value)) {
            JSONObject jsonObject = new JSONObject(value);
            String callBackFunction = "";
            if (jsonObject.has("cbFunc")) {
                callBackFunction = jsonObject.getString("cbFunc");
            }
            if (!TextUtils.isEmpty(callBackFunction)) {
                result = "javascript:" + callBackFunction + "('" + RiskTokenUtil.getInstance().getToken() + "')";
            }
        }
        return result;
    }

    /**
     * 拍照
     */
    public final void openCamera() {
        imageSource = 0;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go into a folder at the root of external storage, which is created on first use.
        File filePath = new File(Environment.getExternalStorageDirectory() + "//SNEPA");
        if (!filePath.exists()) {
            boolean mkdirs = filePath.mkdirs();
        }
        // The file name comes from the current time to the second, with the hour written as 1 to
        // 24 by kk, so two captures in the same second get the same name.
        CharSequence photoFileName = DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory() + "//SNEPA", photoFileName.toString());
        // Saved before the camera starts because the request 48 result reads the photo location
        // from this field.
        imagePath = file.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 1048576 bytes is a 1 MiB size limit passed to the camera app.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576);
        imageUri = FileUtil.getUriForFile(this, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The URI from FileUtil is shared with the camera app, so it is granted read and write
        // access.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Request code 48 marks a camera capture in onActivityResult; if no app can take the
            // picture, a toast is shown instead.
            startActivityForResult(intent, 48);
        } else {
            ToastUtil.showMessage("未检测到相机设备");
        }
    }

    /**
     * 调用系统资源库获取图片
     */
    public final void openGallery() {
        imageSource = 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 49 marks a gallery pick in onActivityResult.
        startActivityForResult(intent, 49);
    }

    @SuppressWarnings("deprecation")
    public final void showAlert(String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        // The dialog cannot be dismissed with back or an outside tap, so the page stays blocked
        // until OK confirms the result.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    public boolean urlIntercept(WebView view, String url) {
        LogUtils.d("WebViewClient", "loading");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMessage("url不能为空，稍后重试！");
        }
        // Always returns false, so the WebView loads every URL itself; an empty URL only shows a
        // toast.
        return false;
    }

    public void showExitButton() {
        exitButton.setVisibility(View.VISIBLE);
    }

    public final void hideHelpImage() {
        helpButton.setVisibility(View.GONE);
    }

    public final void hideExitButton() {
        exitButton.setVisibility(View.GONE);
    }

    public final void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public final void hideRightButton() {
        rightButton.setVisibility(View.GONE);
        rightButton.setText("");
    }

    public final void parseConfig(String jsonValue) {
        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            businessType = jsonObject.optString("businessType");
            String sourceType = jsonObject.optString("sourceType");
            // sourceType "2" shows a camera-or-gallery dialog, "1" opens the gallery and "0" the
            // camera; any other value opens nothing.
            if ("2".equals(sourceType)) {
                popupWindow = new PhotoPickDialog(this, popupClickListener);
                popupWindow.showAtLocation((View) findViewById(R.id.Prn_sdk_h5_base_layout),
                        Gravity.BOTTOM, 0, 0);
            }
            if ("1".equals(sourceType)) {
                openGallery();
            }
            if ("0".equals(sourceType)) {
                openCamera();
            }
            // sizeType and callbackFunc are set after the picker is started, but they are read
            // only when onActivityResult runs later on the main thread.
            sizeType = jsonObject.optString("sizeType");
            callbackFunc = jsonObject.optString("cbFunc");
        } catch (JSONException e) {
            // Bad JSON is only printed, so the page gets no callback for this request.
            e.printStackTrace();
        }
    }

    public View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            int id = v.getId();
            // The dialog is dismissed first, so a camera or gallery choice opens its picker with
            // the dialog closed.
            if (id == R.id.pop_btn_first) {//点击拍照
                openCamera();
            } else if (id == R.id.pop_btn_second) {//点击从相册选择
                openGallery();
            } else if (id == R.id.pop_btn_cancel) {//点击取消
                popupWindow.dismiss();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the back-button handler: the hardware back key steps back through WebView
        // history and shows the exit button; otherwise the default handling runs.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && webView.isShown()) {
            webView.goBack();
            showExitButton();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks go on to the upload screen; a cancelled camera or gallery leaves
        // the page without a callback.
        if (resultCode == RESULT_OK) {
            Intent intent;
            if (requestCode == 49) {
                if (data != null) {
                    intent = new Intent(this, PrnPhotoUploadActivity.class);
                    Uri uri = data.getData();
                    // The gallery returns a content URI, which BitmapUtil turns into a file path
                    // for the upload screen.
                    String path = BitmapUtil.getPath(this, uri);
                    imagePath = path;
                    intent.putExtra("image_path", path);
                    intent.putExtra("size_type", sizeType);
                    if (!TextUtils.isEmpty(businessType)) {
                        intent.putExtra("business_type", businessType);
                    }
                    // Request code 50 marks the upload screen, whose result is handled by the
                    // block below.
                    startActivityForResult(intent, 50);
                }
            } else if (requestCode == 48) {
                if (imagePath == null) {
                    ToastUtil.showMessage("图片处理异常，请再试一次");
                    return;
                }
                intent = new Intent(this, PrnPhotoUploadActivity.class);
                intent.putExtra("image_path", imagePath);
                intent.putExtra("size_type", sizeType);
                if (!TextUtils.isEmpty(businessType)) {
                    intent.putExtra("business_type", businessType);
                }
                startActivityForResult(intent, 50);
            }
        }

        // Checked separately from the block above because 50 is neither 48 nor 49, so that block
        // does nothing for it.
        if (requestCode == 50) {
            if (resultCode == RESULT_OK) {
                JSONObject result = new JSONObject();
                // With no data the callback receives "{}"; otherwise it receives
                // {"serverIds":[serverId],"localIds":[imagePath]}.
                if (data != null) {
                    try {
                        String serverId = data.getStringExtra("serverId");
                        JSONArray serverIds = new JSONArray();
                        serverIds.put(serverId);
                        result.put("serverIds", serverIds);
                        JSONArray localIds = new JSONArray();
                        localIds.put(imagePath);
                        result.put("localIds", localIds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                webView.loadUrl("javascript:" + callbackFunc + "('" + result.toString() + "')");
            } else if (resultCode == RESULT_RESELECT_PHOTO) {
                // Reopens whichever picker produced the image, using the imageSource value set by
                // openCamera or openGallery.
                if (imageSource == 0) {
                    openCamera();
                } else if (imageSource == 1) {
                    openGallery();
                }
            }
        }
    }
}
