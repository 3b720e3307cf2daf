package com.mivaro.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view that shows the captcha page; tells its listener when the page has loaded.
 */
public class CaptchaWebView extends WebView {

    public interface CaptchaWebViewListener {
        void onPageLoaded();

        void onReady(Boolean ready);
    }

    public CaptchaWebViewListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public CaptchaWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageLoaded();
                }
            }
        });
    }

    public void setSnWebViewListener(CaptchaWebViewListener listener) {
        this.listener = listener;
    }
}
