/*
 * Hosts a WebView page for either completing registration or resetting a password, chosen by the
 * isRegist intent extra, and closes itself once navigation reaches a configured target prefix.
 * onCreate inflates the layout and calls initWebview. initWebview wires the back button,
 * configures the WebView, installs WapWebViewClient and JsPromptChromeClient, picks pageUrl and
 * targetUrl from ConfigNetwork, and loads the page. The client watches each navigation for the
 * target prefix, and the chrome client routes JavaScript prompts to handleJsMessage only in the
 * password flow. onDestroy tears the WebView down and clears the field.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.wap.WebViewCookieUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAccountWapActivity extends BaseActivity {

    /**
     * 加载到此地址前缀时结束页面
     */
    public String targetUrl;
    /**
     * The address loaded at start, taken from ConfigNetwork according to isRegister.
     */
    public String pageUrl;
    public WebView webView;
    public TextView titleView;
    public ImageView backButton;
    public RelativeLayout wapLayout;
    /**
     * Read from the isRegist extra in initWebview. It selects the URLs, the success toast text,
     * whether wapLayout is hidden, and whether JavaScript prompts are handled or cancelled.
     */
    public boolean isRegister = false;

    /**
     * Expects the content view to be set already, since every view is looked up with findViewById;
     * onCreate calls it right after setContentView.
     */
    @SuppressLint("JavascriptInterface")
    public final void initWebview() {
        wapLayout = (RelativeLayout) findViewById(R.id.pay_common_wap_layout);
        webView = (WebView) findViewById(R.id.wapview);
        titleView = (TextView) findViewById(R.id.sheet_pay_wapview_title_tv);
        titleView.setText("");
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView's history first and finishes the activity only
                // when there is nothing left to go back to.
                if (getWebView(SdkAccountWapActivity.this).canGoBack()) {
                    getWebView(SdkAccountWapActivity.this).goBack();
                } else {
                    finish();
                }
            }
        });
        // Removes three named JavaScript interfaces when the API level is at least 11; any
        // exception is swallowed so setup continues.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibilityTraversal");
                webView.removeJavascriptInterface("accessibility");
            } catch (Exception e) {
            }
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        LogUtils.d(SdkAccountWapActivity.class.getSimpleName(), "addJavascriptInterface　== " + " " + " getWebViewDeviceFpInter");
        // Exposes the object from WebViewCookieUtils to page scripts under the name nativeProto,
        // reachable because JavaScript was enabled just above.
        webView.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowFileAccess(false); // 防止 file域安全漏洞
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Appends fixed client type fields to the platform's default user agent instead of
        // replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + ";ClientType/" + "Android" + ";SNYifubao" + "/" + "6.4.0");

        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);
        // Consumes every long press, so the WebView's own long-press handling never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View paramAnonymousView) {
                return true;
            }
        });
        webView.requestFocus();

        webView.setWebViewClient(new WapWebViewClient());
        webView.setWebChromeClient(new JsPromptChromeClient());
        isRegister = getIntent().getBooleanExtra("isRegist", false);
        if (isRegister) {
            pageUrl = ConfigNetwork.getInstance().registCompleteUrl;
            targetUrl = ConfigNetwork.getInstance().registCompletTarget;
        } else {
            // Only the password flow hides the layout with id pay_common_wap_layout; the
            // registration flow leaves it as inflated.
            wapLayout.setVisibility(View.GONE);
            pageUrl =  ConfigNetwork.getInstance().modifyPwdUrl;
            targetUrl = ConfigNetwork.getInstance().modifyPwdTarget;
        }
        // Loading comes last, after both clients and targetUrl are set, so navigations from the
        // first page are already checked by isTargetUrl.
        SNInstrumentation.loadUrl(webView, pageUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_comm_webview);
        initWebview();
    }

    public class WapWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.d(SdkAccountWapActivity.class.getSimpleName(), "onPageFinished:" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d(SdkAccountWapActivity.class.getSimpleName(), "onPageStarted:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d(SdkAccountWapActivity.class.getSimpleName(), "onReceivedError:" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The super call keeps WebViewClient's default SSL error handling; only a log line is
            // added.
            super.onReceivedSslError(view, handler, error);
            LogUtils.d(SdkAccountWapActivity.class.getSimpleName(), "onReceivedSslError");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(SdkAccountWapActivity.class.getSimpleName(), "shouldOverrideUrlLoading:" + url);

            // An empty URL shows a toast and returns false, leaving the load to the WebView.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showMessage("url不能为空，稍后重试！");
                return false;

            }

            // Reaching the target prefix ends the flow. The toast text depends on isRegister, the
            // activity finishes, and returning true stops the WebView from loading that URL.
            if (isTargetUrl(url)) {
                if (isRegister) {
                    ToastUtil.showMessage("注册成功，请登录！");
                } else {
                    ToastUtil.showMessage("找回密码成功，请登录！");
                }

                finish();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        public final boolean isTargetUrl(String url) {
            // Plain prefix match: with targetUrl "abc", both "abc" and "abc?step=2" match while
            // "xabc" does not.
            return url.startsWith(targetUrl);
        }
    }

    public class JsPromptChromeClient extends WebChromeClient {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Registration pages get every prompt cancelled, while password pages route it to
            // handleJsMessage. Returning true tells the WebView the prompt was handled here, so it
            // shows no dialog.
            if (!isRegister) {
                handleJsPrompt(SdkAccountWapActivity.this, message, result);
            } else {
                result.cancel();
            }
            return true;
        }

    }

    public final void handleJsMessage(String message, JsPromptResult result) {
        // Only {"methodName":"closeWebView"} is acted on: it finishes the activity and confirms
        // the prompt. Other method names and malformed JSON cancel the prompt.
        try {
            JSONObject object = new JSONObject(message);
            String method = object.getString("methodName");
            if ("closeWebView".equals(method)) {
                finish();
                result.confirm();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shared exit for unmatched method names and parse failures, so each prompt is answered
        // exactly once.
        result.cancel();
    }

    public static void handleJsPrompt(SdkAccountWapActivity sdkAccountWapActivity, String message, JsPromptResult result) {
        sdkAccountWapActivity.handleJsMessage(message, result);
    }


    /**
     * Read on each back-button press; the field is null once onDestroy has run.
     */
    public static WebView getWebView(SdkAccountWapActivity sdkAccountWapActivity) {
        return sdkAccountWapActivity.webView;
    }


    @Override
    public void onDestroy() {
        // Clears history and cache, detaches child views and destroys the WebView, then nulls the
        // field so later reads see null rather than a destroyed instance.
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Empties the window's decor view as well; a failure there is logged and does not
        // interrupt destruction.
        try {
            ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

}
