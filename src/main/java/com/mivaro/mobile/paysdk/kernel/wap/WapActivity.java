/*
 * Shows a web page in an in-app WebView and lets that page drive native UI through JavaScript
 * dialogs. onCreate inflates the layout, and initWebview fills the view fields, restricts and
 * configures WebSettings, syncs cookies, installs the client classes and loads the URL from the
 * "url" extra. Page alerts become native AlertDialogs. Page prompts carry a JSON message whose
 * methodName selects either WapJsActions, which shows the back and close buttons or closes the
 * screen, or ScapJsParseUnit for everything else. The view fields are shared by the inner classes
 * and static accessors and stay null until initWebview runs.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ScapJsParseUnit;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载WAP页面的界面
 */
public class WapActivity extends BaseActivity {

    public static final String TAG = "WapActivity";

    /** WEB界面 */
    public WebView webView;

    /** 访问地址 */
    public static final String LOAD_URL = "url";

    /** WEB顶部标题 */
    public TextView titleView;

    public RelativeLayout wapLayout;

    /**
     * Set from the "url" intent extra; it stays null when the activity starts without extras.
     */
    public String currentUrl;

    /** WEB顶部左上返回按钮 */
    public ImageView backButton;

    /** WEB顶部关闭按钮 */
    public ImageView closeButton;

    /**
     * 获取webView
     * 
     * @param act
     *            当前界面
     * @return 返回webView
     */
    public static WebView getWebView(WapActivity act) {
        // The static accessors return the fields directly, so they return null before initWebview
        // has run.
        return act.webView;
    }

    /**
     * 获取titleView
     * 
     * @param act
     *            当前界面
     * @return 返回titleView
     */
    public static TextView getTitleView(WapActivity act) {
        return act.titleView;
    }

    /**
     * 为JS提供接口以便拦截JS的alert.
     * 
     * @param act
     *            当前界面
     * @param msg
     *            提示信息
     * @param result
     *            JsResult
     */
    public static void showJsAlert(WapActivity act, String msg, JsResult result) {
        // The JsResult must be confirmed through the dialog's button, otherwise the page's alert
        // call stays blocked.
        act.showAlertDialog(msg, result);
    }

    /**
     * 为嵌入网页提供原生值传递及操作方法
     * 
     * @param instance
     *            当前界面
     * @param msg
     *            提示信息
     * @param result
     *            JsPromptResult
     */
    public static void forwardJsPrompt(WapActivity instance, String msg, JsPromptResult result) {
        instance.dispatchJsPrompt(msg, result);
    }

    public static ImageView getBackButton(WapActivity act) {
        return act.backButton;
    }

    public static ImageView getCloseButton(WapActivity act) {
        return act.closeButton;
    }

    /**
     * 判断是否为原生标识
     * 
     * @param cmd
     *            命令
     * @return 是否由原生处理
     */
    public final boolean isNativeAction(String cmd) {
        // Only these two names are handled natively; any other methodName goes to ScapJsParseUnit.
        return "showBackAndClose".equals(cmd) || "closeSCAP".equals(cmd);
    }

    /**
     * 分发jsPrompt消息
     * 
     * @param msg
     *            提示信息
     * @param result
     *            JsPromptResult
     */
    public final void dispatchJsPrompt(String msg, JsPromptResult result) {
        try {
            // msg must be a JSON object with a string methodName and an optional jsonValue, for
            // example {"methodName":"closeSCAP"}. A missing methodName or non-JSON text throws
            // JSONException.
            JSONObject jsonObj = new JSONObject(msg);
            String methodName = jsonObj.getString("methodName");
            String jsonValue = null;
            if (jsonObj.has("jsonValue")) {
                jsonValue = jsonObj.getString("jsonValue");
            }
            if (this.isNativeAction(methodName)) {
                // A new WapJsActions is created for each prompt; it keeps no state of its own and
                // acts on this activity's buttons.
                WapJsActions jsAction = new WapJsActions();
                jsAction.handleAction(methodName, jsonValue, result);
            } else {
                // Other commands are passed along with this activity's WebView and the same
                // JsPromptResult.
                ScapJsParseUnit.getInstance(this, this.webView).parseJson(
                        methodName, jsonValue, result);
            }

        } catch (JSONException e) {
            LogUtils.logException(e);
            // Confirming on a parse failure releases the page's blocked prompt call instead of
            // leaving it waiting.
            result.confirm();
        }
    }

    /**
     * 封装了JS控制原生函数的操作类
     * 
     */
    public class WapJsActions {
        /**
         * 处理原生
         * 
         * @param methodName
         *            函数名
         * @param jsonValue
         *            参数
         * @param result
         *            JsPromptResult
         */
        public void handleAction(String methodName, String jsonValue, JsPromptResult result) {
            // jsonValue must itself be a JSON string. For example,
            // {"isBack":"true","isClose":"false"} shows back and hides close; any value other than
            // the exact string "true" hides the button.
            if ("showBackAndClose".equals(methodName)) {
                try {
                    // A null jsonValue becomes "", which JSONObject rejects. Both keys are read
                    // before either button changes, so a missing key leaves both buttons as they
                    // were, and the prompt is still confirmed below.
                    JSONObject jObject = new JSONObject(jsonValue == null ? "" : jsonValue);
                    String isBack = jObject.getString("isBack");
                    String isClose = jObject.getString("isClose");
                    if (isBack.equals("true")) {
                        WapActivity.getBackButton(WapActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        WapActivity.getBackButton(WapActivity.this).setVisibility(View.GONE);
                    }
                    if (isClose.equals("true")) {
                        WapActivity.getCloseButton(WapActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        WapActivity.getCloseButton(WapActivity.this).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
                result.confirm();
            } else if ("closeSCAP".equals(methodName)) {
                // finish is called before confirm, and the page still gets its prompt released.
                WapActivity.this.finish();
                result.confirm();
            }
        }
    }

    /**
     * 主界面上的WebChromeClient
     * 
     */
    public class WapChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            WapActivity.showJsAlert(WapActivity.this, message, result);
            // Returning true tells the WebView the alert is handled here, so its own dialog is not
            // shown.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            WapActivity.forwardJsPrompt(WapActivity.this, message, result);
            // Returning true means the prompt's value comes from whatever the handlers pass to the
            // JsPromptResult, not from a WebView dialog.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d(TAG, "onReceivedTitle");
            super.onReceivedTitle(view, title);
            // The title bar is shown on any title callback, but an empty title keeps the previous
            // text.
            titleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    /**
     * 主界面上的WebViewClient
     *
     */
    public class WapWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // super returns false, so every link loads inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i(TAG, "onPageFinished=" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.i(TAG, "onPageStarted=" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            LogUtils.d(TAG, "errorCode: " + errorCode);
            try {
                // Stops the activity's WebView when a load error is reported; any exception from
                // that call is only logged.
                WapActivity.getWebView(WapActivity.this).stopLoading();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request, so pages with certificate problems never load
            // and the user gets no prompt.
            handler.cancel();
        }
    }

    @SuppressLint("JavascriptInterface")
    public final void initWebview() {

        // These lookups need the layout set by setContentView, so initWebview must run after it,
        // as onCreate does.
        webView = (WebView) this.findViewById(R.id.wapview);
        titleView = (TextView) this.findViewById(R.id.sheet_pay_wapview_title_tv);
        backButton = (ImageView) this.findViewById(R.id.imageView_back);
        closeButton = (ImageView) this.findViewById(R.id.imageView_close);
        wapLayout = (RelativeLayout) this.findViewById(R.id.pay_common_wap_layout);
        if (Build.VERSION.SDK_INT >= 11) {
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    // Removes these named JavaScript bridge objects if the WebView has them; any
                    // exception is ignored.
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                } catch (Exception e) {
                }
            }
        }

        // Cookies are copied from the app's store into the WebView before the first load, so the
        // initial request carries them.
        WebViewCookieUtils.syncCookie(this);
        WebSettings cs = webView.getSettings();

        cs.setJavaScriptEnabled(true);
        LogUtils.d(TAG, "addJavascriptInterface\u3000==  getWebViewDeviceFpInter");
        // Page scripts reach the object from WebViewCookieUtils under the name nativeProto. It is
        // never null, since a no-op fallback is used when none is configured.
        webView.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");

        // For Android 5.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an HTTPS page may not load HTTP subresources.
            cs.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        cs.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            cs.setAllowFileAccessFromFileURLs(false);
            cs.setAllowUniversalAccessFromFileURLs(false);
        }
        cs.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        cs.setLoadWithOverviewMode(true);
        cs.setUseWideViewPort(true);
        cs.setBuiltInZoomControls(false);
        cs.setSupportZoom(false);
        // Pages are fetched from the network rather than the HTTP cache; onDestroy also clears the
        // cache.
        cs.setCacheMode(WebSettings.LOAD_NO_CACHE);
        cs.setSavePassword(false);

        String userAgent = cs.getUserAgentString();
        // Appends a client type, the app version from DeviceInfoUtil and fixed tags to the default
        // user agent, separated by semicolons.
        userAgent = userAgent.concat(";" + "ClientType/Android;" + "SNYifubao/"
                + DeviceInfoUtil.getVerName(this.getApplicationContext()) + ";" + "HwScap/1.0");
        cs.setUserAgentString(userAgent);

        // 屏蔽长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click stops the WebView's default text selection and context
                // menu.
                return true;
            }
        });
        webView.setWebViewClient(new WapWebViewClient());
        webView.setWebChromeClient(new WapChromeClient());
        // 当前URL
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and no message is shown; an extra with an empty url
        // only shows a toast.
        if (bundle != null) {
            currentUrl = bundle.getString(LOAD_URL);
            if (TextUtils.isEmpty(currentUrl)) {
                ToastUtil.showMessage("网络地址为空");
            } else {
                SNInstrumentation.loadUrl(webView, currentUrl);
            }
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With history, the back button goes back one page; with none, it closes the
                // activity. If the WebView is not shown, it does nothing.
                if (WapActivity.getWebView(WapActivity.this) != null
                        && WapActivity.getWebView(WapActivity.this).canGoBack()
                        && WapActivity.getWebView(WapActivity.this).isShown()) {
                    WapActivity.getWebView(WapActivity.this).goBack();
                } else if (WapActivity.getWebView(WapActivity.this) != null
                        && !WapActivity.getWebView(WapActivity.this).canGoBack()
                        && WapActivity.getWebView(WapActivity.this).isShown()) {
                    finish();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WapActivity.this.finish();
            }
        });
    }

    /** 
     * <p>创建界面</p> 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWebview, which looks up its views.
        setContentView(R.layout.pay_kernel_certificate_webview);
        initWebview();
    }

    @Override
    public void onDestroy() {
        // History and cache are cleared before destroy, and super.onDestroy runs last; the WebView
        // cannot be used after destroy.
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 显示alert窗口并提供按钮.
     * 
     * @param msg
     *            提示信息
     * @param result
     *            JsResult
     */
    public final void showAlertDialog(String msg, final JsResult result) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface view, int i) {
                result.confirm();
            }
        });
        // The dialog is not cancelable, so the only way out is OK, which confirms the JsResult and
        // unblocks the page.
        dialog.setCancelable(false);
        dialog.create();
        dialog.show();
    }

}
