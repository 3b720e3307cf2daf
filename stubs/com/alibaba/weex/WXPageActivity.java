// Stand-in for the Weex page host activity (com.alibaba.weex), which no registry serves here.
// Weex bundles cannot be rendered without the Weex engine, so the page's address (the intent's
// data) is opened in a platform WebView, which shows the page's web form.
package com.alibaba.weex;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WXPageActivity extends Activity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            setTitle(uri.getHost());
            mWebView.loadUrl(uri.toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
