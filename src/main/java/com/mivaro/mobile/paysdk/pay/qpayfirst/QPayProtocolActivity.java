/*
 * Shows a user-agreement page by loading the "url" extra in a WebView built in code. The title
 * comes from the "name" extra, or a default resource string when that key is missing. The WebView
 * is added to a frame inside the view returned by getTopView, located by child position.
 * ProtocolWebViewClient logs page loads, cancels any load that hits an SSL error, and stops
 * loading when a request fails.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.wap.WebViewCookieUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.statistics.tools.SNInstrumentation;

/**
 * 线上快捷（新银通）用户协议
 **/
public class QPayProtocolActivity extends BaseActivity {

    public static final String TAG = "QPayProtocolActivity";

    public WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent has no extras, no title is set here, and the later read of the "url" extra
        // runs on null extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                setHeadTitle(getIntent().getExtras().getString("name"));
            } else {
                setHeadTitle(R.string.paysdk_qpay_protocol_title);
            }
        }
        // The host frame is found by position, the second child of the top view's second child, so
        // it depends on the layout that getTopView returns.
        FrameLayout topView = (FrameLayout) getTopView();
        RelativeLayout layout = (RelativeLayout) topView.getChildAt(1);
        FrameLayout floatLayout = (FrameLayout) layout.getChildAt(1);
        webView = new WebView(QPayProtocolActivity.this);
        WebSettings websetting = webView.getSettings();
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportZoom(true);
        websetting.setJavaScriptEnabled(true);
        LogUtils.d(TAG, "addJavascriptInterface　==  "+ "getWebViewDeviceFpInter");
        // The object from WebViewCookieUtils is exposed to page scripts under the name
        // "nativeProto"; it is reachable only because JavaScript is enabled just above.
        webView.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");
        websetting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW, so HTTPS pages may not load HTTP content.
            websetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        websetting.setSavePassword(false);
        // Appends the client type and the SDK build version to the default user agent, so pages
        // can tell requests from this SDK apart.
        websetting.setUserAgentString(websetting.getUserAgentString().concat(";ClientType/Android;SNPaySdk/" + KernelConfig.BUILDER_VERSION));
        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(vlp);
        webView.setWebViewClient(new ProtocolWebViewClient());
        // The WebView starts loading before it is attached to floatLayout on the next line.
        SNInstrumentation.loadUrl(webView, getIntent().getExtras().getString("url"));
        floatLayout.addView(webView);
    }

    public class ProtocolWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.i(TAG, "onPageStarted=" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Cancelling the handler aborts the load, so a page with a certificate error never
            // displays.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps WebViewClient's default handling for link navigation.
            return super.shouldOverrideUrlLoading(view, url);
        }

        //一级页面加载完成控制
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i(TAG, "onPageFinished=" + url);
            super.onPageFinished(view, url);
        }

        //请求数据源出错
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            LogUtils.d(TAG, "errorCode: " + errorCode);
            try {
                // Any exception from stopLoading is logged, so the error callback still reaches
                // super.
                webView.stopLoading();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }
}
