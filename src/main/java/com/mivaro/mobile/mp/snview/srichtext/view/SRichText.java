/*
 * A WebView that shows an HTML string. Each constructor calls init, which turns on JavaScript and
 * file access but stops pages loaded from file URLs from reading other files or origins, and below
 * API 17 it removes the "searchBoxJavaBridge_" interface. setNodes keeps the markup in node and
 * loads it through loadData as UTF-8 HTML.
 */
package com.mivaro.mobile.mp.snview.srichtext.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.Nullable;

/**
 * 富文本组件
 */

public class SRichText extends WebView {

    public String node;

    public SRichText(Context context) {
        super(context);
        init();
    }

    public SRichText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SRichText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void fixWebView() {
        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
    }

    public void setNodes(String nodes) {
        node = nodes;
        getSettings().setDefaultTextEncodingName("UTF -8");    //页面编码设置
        // A null encoding makes loadData read the markup as URL-safe ASCII with %xx escapes, not
        // as base64.
        loadData(node, "text/html; charset=UTF-8", null);
    }
}
