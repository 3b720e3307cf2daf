package com.mivaro.snmessenger.weex.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view of the "open web" Weex component: the Weex web view with scripts, DOM storage and
 * zoom turned on, so that opened pages work as they do in the app's browser.
 */
public class WXWebView extends com.taobao.weex.ui.view.WXWebView {

    public WXWebView(Context context) {
        super(context);
    }

    @Override
    protected WebView createWebView(Context context) {
        WebView webView = super.createWebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        return webView;
    }
}
