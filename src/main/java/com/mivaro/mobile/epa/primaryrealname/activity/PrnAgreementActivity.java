/*
 * Shows a user agreement page in a WebView. The page comes from the URL in the "agreement_url"
 * intent extra, or from the bundled authLetter.html asset (read by getFromAssets) when that extra
 * is missing or empty. onCreate sets up the title bar before the WebView because the back listener
 * and the page callbacks both write to titleView. setHeadTitle keeps the title bar in step with
 * the page and switches to a not-found string once pageError is set. The title-bar back button and
 * the hardware back key both step back through WebView history before the activity closes.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.mobile.epa.kits.utils.EditInputRuleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseActivity2;
import com.mivaro.mobile.epa.primaryrealname.view.TitleView;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 用户协议
 */
public class PrnAgreementActivity extends BaseActivity2 {

    public static final String TAG = "AgreementActivity";
    public WebView webView;
    public TitleView titleView;
    /**
     * Set by onReceivedError and read by both title callbacks. Once true it stays true, so every
     * later title update shows the not-found text.
     */
    public boolean pageError = false;

    @Override
    public int getContentLayout() {
        return R.layout.prn_sdk_activity_agreement;
    }

    /**
     * title显示
     *
     * @param title 传入title
     */
    private void setHeadTitle(String title) {
        // A title is cut only when it is longer than eight characters and contains Chinese. For
        // example, a 10-character Chinese title becomes its first 8 characters plus "...", while a
        // 20-character Latin title is shown whole. A null or empty title skips the check and is
        // passed on unchanged.
        int maxLegth = 8;
        if (!TextUtils.isEmpty(title) && title.length() > maxLegth && EditInputRuleUtil.isHaveChinese(title)) {
            title = title.substring(0, maxLegth).concat("...");
        }
        titleView.setTitle(title);
        LogUtils.d(TAG, "setHeadTitle:" + title);
    }

    /**
     * 初始化banner栏目
     */
    public final void initTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setBackVisible(true);
        titleView.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown keeps a hidden WebView's history from absorbing the tap. When there is
                // no history to go back through, the activity closes.
                if (webView != null && webView.canGoBack() && webView.isShown()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before hideRightViews because it is what assigns titleView.
        initTitleView();
        titleView.hideRightViews();
        webView = (WebView) findViewById(R.id.layout_prn_web);
        initWebView(webView);

    }

    /**
     * 初始化协议网页
     *
     * @param webView 显示协议的WebView
     */
    public final void initWebView(WebView webView) {
        // Starts empty so that a null intent falls through to the bundled asset. getStringExtra
        // can also return null, which TextUtils.isEmpty treats the same as empty.
        String mAgreementUrl = "";
        Intent mIntent = getIntent();
        if (mIntent != null) {
            mAgreementUrl = mIntent.getStringExtra("agreement_url");

        }
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setLoadWithOverviewMode(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setBuiltInZoomControls(true);
        localWebSettings.setSupportZoom(true);
        // Stops scripts in file-scheme pages from reading other file URLs or any other origin.
        // These setters exist only from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            localWebSettings.setAllowFileAccessFromFileURLs(false);
            localWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.d(TAG, "currentUrl pageFinish " + url);
                String currentPageTitle = "";
                // If reading the title fails, the title stays empty and the rest of the callback
                // still runs.
                try {
                    currentPageTitle = view.getTitle();
                } catch (Exception e) {
                    // 获取标题失败时使用空标题
                }
                // onPageFinished and onReceivedTitle both set the title with the same pageError
                // rule, so whichever runs last decides what is shown.
                if (pageError) {
                    setHeadTitle(ResUtil.getString(PrnAgreementActivity.this, R.string.prn_sdk_not_find_page));
                } else {
                    setHeadTitle(currentPageTitle);
                }
                try {
                    super.onPageFinished(view, url);
                } catch (Exception exception) {
                    LogUtils.logException(exception);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d(TAG, "currentUrl pageStart " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Fires for any failed resource request, not just the main document, and each one
                // sets the flag.
                pageError = true;
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors always cancel the load rather than proceeding.
                handler.cancel();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            /*
             * 当网页加载html标题更改
             * @see android.webkit.WebChromeClient#onReceivedTitle(android.webkit.WebView, java.lang.String)
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.d(TAG, "onReceivedTitle");
                super.onReceivedTitle(view, title);
                if (pageError) {
                    setHeadTitle(ResUtil.getString(PrnAgreementActivity.this, R.string.prn_sdk_not_find_page));
                } else {
                    setHeadTitle(title);
                }
            }
        });
        if (TextUtils.isEmpty(mAgreementUrl)) {
            // The asset text is loaded as UTF-8 HTML with empty base and history URLs. If the
            // asset read fails, getFromAssets returns "" and a blank page loads.
            webView.loadDataWithBaseURL("", getFromAssets("authLetter.html"), "text/html", "utf-8", "");

        } else {
            webView.loadUrl(mAgreementUrl);
        }
    }

    /**
     * 资源获取
     * @param fileName ：assets中的文件名
     * @return 文件内容，读取失败时为空串
     */
    public String getFromAssets(String fileName)
    {
        // Sizes a buffer to available() bytes, fills it with one read and decodes it as UTF-8. Any
        // exception is printed and the method returns "".
        String result = "";
        InputStream in = null;
        try
        {
            in = getResources().getAssets().open(fileName);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream whether or not the read succeeded. A failure to
            // close is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when the WebView is visible and has history; in every other
        // case the key goes to the superclass.
        if (webView != null && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && webView.isShown()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
