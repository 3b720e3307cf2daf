// Stand-in for the Weex SDK's web view (com.taobao.weex), which no registry serves here.
// It hands on to the platform WebView.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WXWebView implements IWebView {
    protected final Context mContext;
    private WebView mWebView;

    public WXWebView(Context context) {
        mContext = context;
    }

    /** Makes the platform view; a subclass may set it up further. */
    protected WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    protected WebView getWebView() {
        if (mWebView == null) {
            mWebView = createWebView(mContext);
        }
        return mWebView;
    }

    @Override
    public View getView() {
        return getWebView();
    }

    @Override
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    @Override
    public void reload() {
        getWebView().reload();
    }

    @Override
    public void goBack() {
        getWebView().goBack();
    }

    @Override
    public void goForward() {
        getWebView().goForward();
    }
}
