/*
 * Hosts an authentication web page in a WebView and reports how it ended to the launching activity
 * through result codes. onCreate inflates the layout and calls initWebview, which configures the
 * WebView, attaches AuthWebViewClient and AuthChromeClient, and loads the "url" extra. The web
 * client checks each navigation. A start URL equal to authCompletTarget finishes with result 2. A
 * finished page whose URL begins with advanceAuthUrl goes through finishWithUrl, which stores that
 * URL's cookie and finishes with result 3. The back key first walks the WebView history, and only
 * when none is left does it ask whether to leave, which sets result 2.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.statistics.tools.SNInstrumentation;

/**
 * 新认证wap
 */
public class NewAuthWapActivity extends BaseActivity {
    private static final String TAG = "NewAuthWapActivity";
    /**
     * Holds the "url" extra read in initWebview; it stays null when the intent has no extras.
     */
    public String currentUrl;
    public WebView webView;
    public TextView titleView;
    /**
     * Hidden at setup and hidden again each time a page title arrives.
     */
    public RelativeLayout wapLayout;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @SuppressWarnings("deprecation")
    public final void initWebview() {
        // These lookups need the layout set in onCreate first; otherwise they return null and the
        // calls below throw.
        webView = (WebView) findViewById(R.id.wapview);
        titleView = (TextView) findViewById(R.id.sheet_pay_wapview_title_tv);
        wapLayout = (RelativeLayout) findViewById(R.id.pay_common_wap_layout);
        wapLayout.setVisibility(View.GONE);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Removes these three named JavaScript interfaces from the WebView. Any exception
                // is swallowed so that setup still goes on.
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                } catch (Exception e) {
                }
            }
        }
        // Runs before any page is loaded further down in this method.
        WebViewCookieUtils.syncCookie(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        LogUtils.d(TAG, "addJavascriptInterface　==  getWebViewDeviceFpInter");
        // Page scripts can reach the object from getWebViewDeviceFpInter under the global name
        // nativeProto, which works only because JavaScript is enabled on the line above.
        webView.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");
        if (apiLevel >= 21) {
            // MIXED_CONTENT_NEVER_ALLOW, so HTTPS pages may not load HTTP content.
            // The method exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 设定web视图初始尺寸充满
        webSettings.setLoadWithOverviewMode(true);
        // 设定web视图宽度适应网页尺寸
        webSettings.setUseWideViewPort(true);
        // 设定web视图支持调整缩放大小
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        if (apiLevel >= 16) {
            //禁止file地址下的js读取其它文件
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // LOAD_NO_CACHE sends every load to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置密码不允许被记住
        webSettings.setSavePassword(false);

        // Appends the client type and the app's version name to the default user agent. For a
        // version name of 1.2.0, the default string ends with ;ClientType/Android;SNYifubao/1.2.0.
        String ua = webSettings.getUserAgentString();
        String uaAdd = ";ClientType/Android;SNYifubao/";
        webSettings.setUserAgentString(ua.concat(uaAdd + DeviceInfoUtil.getVerName(getApplicationContext())));
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;// 禁止长按
            }
        });

        webView.requestFocus();
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setWebChromeClient(new AuthChromeClient());


        // With no extras nothing is loaded. With an empty url a toast is shown and the activity
        // stays open on a blank WebView.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            currentUrl = data.getString("url");
            if (TextUtils.isEmpty(currentUrl)) {
                ToastUtil.showMessage("网络地址为空");
                return;
            }
            SNInstrumentation.loadUrl(webView, currentUrl);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initWebview, which looks up views in this layout.
        setContentView(R.layout.pay_kernel_comm_webview);
        initWebview();
    }


    /**
     * 点击回退键，回退web刷新历史
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If there is page history, back steps through it. Otherwise, or when webView is null, the
        // confirm dialog opens and the key is consumed, so back never closes the activity
        // directly. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (KeyEvent.KEYCODE_BACK == keyCode
                        && webView.canGoBack()) {
                    webView.goBack();

                    return true;
                }
            }
            showCancelConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a dialog that cannot be cancelled. The left button only dismisses it and keeps the
     * page open. The right button sets result 2, the same code used when authCompletTarget is
     * reached, and then finishes.
     */
    public final void showCancelConfirmDialog() {
        Bundle data = new Bundle();
        data.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(data, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(data, R.string.paysdk_confrim);
        CustomDialog.setContent(data, "尚未完善信息，确定放弃当前操作？");
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                setResult(2);
                finish();
            }
        });
        CustomDialog.show(getSupportFragmentManager(), data);
    }

    public class AuthWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("onPageFinished", url);
            // This is a prefix match, so a URL that adds a query string after advanceAuthUrl still
            // counts and ends the activity with result 3.
            if (url != null && url.startsWith(ConfigNetwork.getInstance().advanceAuthUrl)) {
                finishWithUrl(url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d(TAG, "onPageStarted-url="+url);
            // Unlike the prefix checks, this is an exact string match, and it runs on page start,
            // so the activity finishes before the target page finishes loading.
            if (ConfigNetwork.getInstance().authCompletTarget.equals(url)) {
                setResult(2);
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            LogUtils.d("errorCode", "" + errorCode);
            try {
                // Stops the field webView, which is the WebView this client is attached to in
                // initWebview.
                webView.stopLoading();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Hides the WebView on the way to an advanceAuthUrl page, which onPageFinished then
            // closes. Any other URL makes it visible again. The super call's return value leaves
            // the loading to the WebView.
            if (url != null && url.startsWith(ConfigNetwork.getInstance().advanceAuthUrl)) {
                webView.setVisibility(View.INVISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            // Cancels the load on every SSL error, so a page with a certificate problem is never
            // shown.
            sslErrorHandler.cancel();
        }

    }


    public class AuthChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true marks the alert as handled. The page's script stays blocked until
            // showAlertDialog confirms the JsResult.
            showAlertDialog(message, result);
            return true;
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            // Every prompt is cancelled at once, so prompt() in the page returns null without
            // showing any UI.
            result.cancel();
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d("ChromeClient", "onReceivedTitle");
            // Hides both the native title and the layout on every title received.
            titleView.setVisibility(View.GONE);
            wapLayout.setVisibility(View.GONE);
            super.onReceivedTitle(view, title);
        }
    }


    /**
     * Alert对话框
     */
    public final void showAlertDialog(String msg, final JsResult result) {
        // The dialog cannot be cancelled and has only an OK button, so leaving it means confirming
        // the JsResult, which releases the page script.
        AlertDialog.Builder b = new AlertDialog.Builder(NewAuthWapActivity.this);
        b.setTitle("提示");
        b.setMessage(msg);
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        b.setCancelable(false);
        b.create();
        b.show();
    }

    public final void finishWithUrl(String url) {
        // Stores the cookie for the finishing URL with the flag set to true, then returns result
        // 3, which differs from the 2 used for cancel and for authCompletTarget.
        WebViewCookieUtils.setCookie(url, true);
        setResult(3);
        finish();
    }
}
