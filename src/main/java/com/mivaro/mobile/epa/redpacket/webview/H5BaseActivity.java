/*
 * Hosts one web page in a WebView inside an activity whose title bar holds back, exit, text-button
 * and image-button controls. onCreate binds the views, then configures the WebView (cookies,
 * settings, user agent, clients) and loads either the intent's url or its inline HTML.
 * FinanceWebViewClient routes navigation through shouldOverrideLoading and reacts to specific page
 * URLs by syncing cookies, redirecting to the auth-failure page or finishing with a result.
 * FinanceChromeClient drives the progress bar, title and JS dialogs, and treats JS prompts as a
 * JSON command channel handled by handleJsPrompt. UI changes requested from those callbacks are
 * posted to handler9 as message codes, and loadingDialogShown records whether ProgressBarDialog is
 * up so each dismiss path can reset it.
 */
package com.mivaro.mobile.epa.redpacket.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.activity.BaseActivity;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.fragment.ProgressBarDialog;
import com.mivaro.mobile.epa.redpacket.utils.EpaInputRuleUtil;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.webview.h5.cookiesync.WebViewCookieUtils;
import com.mivaro.mobile.epa.redpacket.webview.resourcecache.SNEPAWebViewClient;
import com.mivaro.mobile.epa.redpacket.webview.unit.JsParseUnit;
import com.mivaro.statistics.tools.JSWebChromeClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * h5通用页面 加载html，url等页面
 */
public class H5BaseActivity extends BaseActivity {

    /**
     * 加载页 Bundle 解析URL
     */
    public static final String LOAD_URL = "url";
    /**
     * 加载页 Bundle 解析数据
     */
    public static final String LOAD_DATA = "data";
    /**
     * 页面来源tag
     */
    public static final String FROM_TAG = "from_tag";
    /**
     * 使用本地缓存标示
     */
    public static final String NEED_CACHE = "cache";
    /**
     * Shown in place of webView when a load fails while the device is offline; tapping it retries
     * the load.
     */
    public LinearLayout netErrorLayout;
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * Filled from the intent extras in initWebView; url also selects the trust-login branch of
     * shouldOverrideLoading, because it is compared there instead of the URL being navigated to.
     */
    public String url, data, fromTag;
    /**
     * 是否使用本地缓存 默认不使用
     */
    public boolean useCache;
    /**
     * 进度dialog activity退出会消除
     */
    public boolean loadingDialogShown = false;

    public ImageView backImage;
    public ImageView exitImage;
    public ImageView moreImage;
    public ImageView helpImage;
    public Button rightButton;
    public TextView titleView;
    /**
     * Set in onPageFinished to the last fully loaded URL; onBackPressed compares it with the
     * auth-failure page.
     */
    public String currentUrl;
    /**
     * Rebuilt from scratch on every showRightButtonMenu prompt; its size decides between a single
     * text button and the more image.
     */
    public List<RightButtonBean> rightButtons;

    //标题的映射关系
    public Map<String, String> titleMap = new HashMap<String, String>();
    public String titlePrefix = "eppH5";
    //保存上一次通知的页面顶部标题
    public String lastTitle = "";

    /**
     * These three are copied from the button entry only when exactly one button arrives;
     * updateRightButton builds a javascript call from them.
     */
    public String rightButtonTitle;
    public String rightButtonParams;
    public String rightButtonCallBack;
    /**
     * 待处理登录URL
     */
    public String pendingLoginUrl;

    /**
     * Set by handler message 1 and cleared by the retry tap; while true, the title callbacks show
     * a not-found text instead of the page title.
     */
    public boolean pageNotFound;

    /**
     * 当前页面Title的占位符
     */
    public String placeholder = "";

    /**
     * The null check guards against titleMap having been reassigned to null, since the field is
     * public and not final.
     */
    public final void clearTitleMap() {
        if (titleMap != null) {
            titleMap.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before initWebView because it looks up webView and the other views;
        // the two button setups only change images and visibility on views bound by then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpackets_fragment_finance_home);
        initViews();
        initWebView();
        initBackButton();
        initExitButton();

        clearTitleMap();
    }

    /**
     * Binds every title-bar and content view and attaches their click handlers; all later methods
     * assume these fields are non-null.
     */
    public final void initViews() {
        backImage = (ImageView) findViewById(R.id.imageView_backToPreviousPage);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while the WebView is hidden, for example while the network
                // error layout covers it.
                if (webView != null && webView.isShown()) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        // After stepping back in history the exit image appears, so the user can
                        // leave without unwinding every page.
                        exitImage.setVisibility(View.VISIBLE);
                    } else {
                        Intent intent = new Intent();
                        LogUtils.e("H5BaseActivity", "-1");
                        // Leaving from the first page reports RESULT_OK with the cancel extra set
                        // to -1003, the same result onBackPressed sets.
                        intent.putExtra("REDPACKETS_ORDER_AUTHROIZE_CANCEL", -1003);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        exitImage = (ImageView) findViewById(R.id.imageView_exitWebView);
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5BaseActivity.this.finish();
            }
        });

        rightButton = (Button) findViewById(R.id.btn_right);
        titleView = (TextView) findViewById(R.id.title);
        helpImage = (ImageView) findViewById(R.id.head_image_help);
        webView = (WebView) findViewById(R.id.finance_webview);
        progressBar = (ProgressBar) findViewById(R.id.finance_bar);
        moreImage = (ImageView) findViewById(R.id.more_image);
        netErrorLayout = (LinearLayout) findViewById(R.id.neterror_layout);
        setupNetErrorRetry();

        findViewById(R.id.redpackets_title).setVisibility(View.GONE);
    }

    public void setupNetErrorRetry() {
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry does nothing when FunctionUtil reports no network; pageNotFound is
                // cleared before reload so the next title callbacks show the real title.
                if (FunctionUtil.isNetConnect(H5BaseActivity.this)) {
                    pageNotFound = false;
                    webView.reload();
                    webView.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy() is called; the cache is cleared
        // only when useCache is false, so cached pages survive for later visits.
        if (null != webView) {
            webView.setVisibility(View.GONE);
            webView.clearHistory();
            if (!useCache)
                webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        // Pending UI messages 0 to 4 are dropped so none of them touches views after teardown.
        if (handler9 != null) {
            handler9.removeMessages(0);
            handler9.removeMessages(1);
            handler9.removeMessages(2);
            handler9.removeMessages(3);
            handler9.removeMessages(4);
        }
        // Clearing the decor view can throw on some windows, so the failure is logged and
        // super.onDestroy still runs.
        try {
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is history and the WebView is visible;
        // otherwise the default handling runs, which for the back key leads to onBackPressed.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && webView.isShown()) {
            webView.goBack();
            showExitButton();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public final void initWebView() {
        // useCache is read here first because the cache settings further down depend on it, and it
        // is read again with the other extras later.
        Bundle bundle = getIntent().getExtras();
        boolean isRecmdFromAccount = false;
        if (bundle != null) {
            isRecmdFromAccount = bundle.getBoolean("isRecmdFromAccount", false);
            useCache = bundle.getBoolean(NEED_CACHE);
        }
        // cookie同步
        WebViewCookieUtils.syncCookieKeepJSession(this, null);
        LogUtils.e("H5BaseActivity", "initWebView  +  syncCookie");
        WebViewCookieUtils.syncCookie(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // On API 21 and above, mixed content (http resources on https pages) is never loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // UA
        StringBuilder UA_builder = new StringBuilder(webSettings.getUserAgentString());
        UA_builder.append("; ").append("SNYifubao").append("/").append(DeviceInfoUtil.getVerName(getApplicationContext()));
        webSettings.setUserAgentString(UA_builder.toString());

        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // The app cache is capped at 1024 * 1024 * 8 = 8388608 bytes (8 MB) in the app's cache
        // directory and used with the default cache mode.
        if (useCache) {
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // 移除系统注入的 JS 接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        // Returning true consumes every long press, so the WebView never shows its default
        // long-press selection or context behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Any download link is handed to an external app through openExternalUrl instead of being
        // downloaded in place.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                openExternalUrl(url);
            }
        });
        webView.requestFocus();
        FinanceWebViewClient wvClient = new FinanceWebViewClient();
        FinanceChromeClient wvChClient = new FinanceChromeClient();
        webView.setWebViewClient(wvClient);
        webView.setWebChromeClient(wvChClient);

        if (bundle != null) {
            url = bundle.getString(LOAD_URL);
            fromTag = bundle.getString(FROM_TAG);
            data = bundle.getString(LOAD_DATA);
            useCache = bundle.getBoolean(NEED_CACHE);

            // url takes priority over data; inline HTML is loaded with an about:blank base URL.
            // With no extras at all, a toast is shown and nothing is loaded.
            if (!TextUtils.isEmpty(url)) {
                loadPageUrl();
            } else if (!TextUtils.isEmpty(data)) {
                webView.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);
            }
        } else {
            ToastUtil.showMessage(this, "稍后再试");
        }
    }

    /**
     * Opens the URL with ACTION_VIEW; any failure in parsing or starting, such as no app handling
     * the Uri, is only logged.
     */
    public final void openExternalUrl(String url) {
        try {
            Uri resultUri = Uri.parse(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, resultUri);
            startActivity(browserIntent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void showExitButton() {
        exitImage.setVisibility(View.VISIBLE);
    }

    /**
     * Overridable hook for the initial load; it loads the url field as it is.
     */
    public void loadPageUrl() {
        LogUtils.e("Url ====      " + url);
        webView.loadUrl(url);
    }

    /**
     * 处理shouldOverrideUrlLoading的逻辑
     *
     * @param view
     * @param url
     * @return
     */
    public final boolean shouldOverrideLoading(WebView view, String url) {
        // Returning true stops the WebView from loading url itself. The first branch is chosen by
        // the page the activity was opened with, not by the URL now being loaded; the later
        // branches test the new URL.
        LogUtils.d("WebViewClient", "loading");
        // An empty URL shows a toast and returns false, leaving the WebView to handle it.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMessage(H5BaseActivity.this, "url不能为空，稍后重试！");
            return false;
        }

        // Example: opened with a trust-login URL, a jump to a host listed in groupBuyingUrl is
        // always blocked, and a query containing res_code=4 also shows the loading dialog; on any
        // other host, res_code=4 shows the dialog and blocks, otherwise the WebView loads
        // normally.
        if (this.url != null && this.url.contains(ConfigCommerce.getInstance().mPassportTrustLoginUrl)) {
            Uri uri = Uri.parse(url);
            String authority = uri.getAuthority();
            if (ConfigCommerce.getInstance().groupBuyingUrl.contains(authority)) {
                String egoCookies = CookieManager.getInstance().getCookie(url);
                LogUtils.d("ego cookie is =" + egoCookies);
                String query = uri.getQuery();
                if (query != null && query.contains("res_code=4")) {
                    ProgressBarDialog.show(getSupportFragmentManager());
                    loadingDialogShown = true;
                }
                return true;

            } else {
                String query = uri.getQuery();
                if (query != null && query.contains("res_code=4")) {
                    ProgressBarDialog.show(getSupportFragmentManager());
                    loadingDialogShown = true;
                    return true;
                } else {
                    return false;
                }

            }
        } else if (url.contains(ConfigCommerce.getInstance().mPassportLoginUrl) && !url.contains("gateway=true")) {
            pendingLoginUrl = url;
            LogUtils.d("overTime", url);
            ProgressBarDialog.show(getSupportFragmentManager());
            loadingDialogShown = true;
            return true;
        } else if (url.contains(ConfigCommerce.getInstance().mPassportUrl) && !url.contains("idsTrustFrom")) {
            return true;
        } else {
            if (url.equals("snbook://")) {// 跳转打开外部应用
                openExternalUrl(url);
                return true;
            } else if (url.startsWith("tel:")) {// 调用拨号程序
                // startsWith has already placed "tel:" at index 0, so telNum is the whole URL,
                // e.g. "tel:123", which opens the dialer without calling.
                String telNum = url.substring(url.indexOf("tel:"));
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telNum));
                startActivity(intent);
                return true;
            } else {
                // UNKNOWN_TYPE means no hit target, as with redirects or script navigation, and
                // the WebView loads it itself; any other type is loaded explicitly and reported as
                // handled.
                if (getHitTestType(view, url) == WebView.HitTestResult.UNKNOWN_TYPE) {// 这种类型，统一返回false，继续loadurl
                    return false;
                } else {
                    loadUrlInView(view, url);
                    return true;
                }
            }
        }
    }

    /**
     * 获取webView的点击区域类型
     *
     * @param wv
     * @param url
     * @return
     */
    public int getHitTestType(WebView wv, String url) {
        // When the WebView has no hit-test result, ANCHOR_TYPE is returned, so such URLs take the
        // explicit loadUrlInView path.
        WebView.HitTestResult result = wv.getHitTestResult();
        int webH5Tpe = WebView.HitTestResult.ANCHOR_TYPE;
        if (result != null) {
            webH5Tpe = result.getType();
        }
        return webH5Tpe;
    }

    public void loadUrlInView(WebView view, String url) {
        if (url != null) {
            view.loadUrl(url);
        }
    }

    /**
     * 自定义处理 jsprompt
     *
     * @param message
     * @param result
     */
    public final void handleJsPrompt(String message, JsPromptResult result) {
        // The prompt text must be a JSON object with a methodName, e.g.
        // {"methodName":"closeWebView"} posts message 2 and the handler finishes the activity.
        // Every branch, including a parse failure, confirms the result so the page's prompt() call
        // returns.
        try {
            JSONObject object = new JSONObject(message);
            String methodName = object.getString("methodName");

            LogUtils.e("H5  methodName", methodName);
            JsParseUnit parseURLUnit = new JsParseUnit(H5BaseActivity.this);
            JsParseUnit unit = new JsParseUnit(H5BaseActivity.this, webView);
            if ("showRightButtonMenu".equals(methodName)) {
                // jsonValue is itself a string holding a JSON array of button objects.
                parseRightButton(object.getString("jsonValue"));
                result.confirm();
            } else if ("syncCookie".equals(methodName)) {
                WebViewCookieUtils.syncCookie(H5BaseActivity.this);
                result.confirm();
            } else if ("getUserImage".equals(methodName)) {
                // 不做处理
                result.confirm();
            } else if ("getDeviceInfo".equals(methodName)) {
                handler9.sendEmptyMessage(5);
                result.confirm();
            } else if ("closeWebView".equals(methodName)) {
                handler9.sendEmptyMessage(2);
                result.confirm();
            } else {
                result.confirm();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            result.confirm();
        }
    }

    public final void parseRightButton(String jsonValue) {
        // More than one button posts message 3 to show the more image; exactly one with a
        // non-empty title posts message 0; an empty array posts nothing. On malformed input the
        // error is logged and the list keeps the entries parsed before the failure.
        try {
            rightButtons = new ArrayList<RightButtonBean>();
            JSONArray array = new JSONArray(jsonValue);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                RightButtonBean button = new RightButtonBean(obj);
                rightButtons.add(button);
            }
            if (rightButtons.size() > 1) {
                handler9.sendEmptyMessage(3);
            } else if (rightButtons.size() == 1) {
                rightButtonTitle = rightButtons.get(0).getTitle();
                rightButtonParams = rightButtons.get(0).getParams();
                rightButtonCallBack = rightButtons.get(0).getCallBack();
                if (!TextUtils.isEmpty(rightButtonTitle)) {
                    handler9.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 刷新页眉右侧按钮
     */
    public final void updateRightButton() {
        // Only params "100" installs a button; e.g. callback "share" with params "100" runs
        // "javascript:share(100)" on click. Any other value leaves the bar unchanged.
        if ("100".equals(rightButtonParams)) {
            setHeadRightBtn(rightButtonTitle,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String shareStyleStr = "javascript:" + rightButtonCallBack + "(" + rightButtonParams + ")";
                            webView.loadUrl(shareStyleStr);
                        }
                    });
        } else if ("101".equals(rightButtonParams)) {
            //nothing
        }
    }

    /**
     * JS 弹窗提示
     *
     * @param message
     * @param result
     */
    public final void showAlertDialog(String message, final JsResult result) {
        // The dialog cannot be cancelled, so OK is the only way out and the page's alert() always
        // gets its confirm.
        AlertDialog.Builder builder = new AlertDialog.Builder(H5BaseActivity.this);
        builder.setTitle("提示");
        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The loading dialog is dismissed when leaving the screen so it is not left up on return.
        if (loadingDialogShown) {
            ProgressBarDialog.dismissDialog();
            loadingDialogShown = false;
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks run in order and more than one may apply: e.g. requestCode 3 with resultCode
        // 0 calls authCheck('false') and then also reloads or finishes through the resultCode 0
        // branch. Only requestCode 3 with resultCode 2 returns early.
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 3 && resultCode == 2){
            return;
        }
        if (requestCode == 3) {
            webView.loadUrl("javascript:authCheck('false')");
        }
        if (requestCode == 1 && resultCode == 1) {
            ProgressBarDialog.show(getSupportFragmentManager());
            loadingDialogShown = true;
            webView.reload();
        }
        // resultCode 0 for any request, or request 100 with result 200: with no history and an
        // empty page title the activity finishes, otherwise the page reloads.
        if (resultCode == 0 || (requestCode == 100 && resultCode == 200)) {
            if (webView == null) {
                H5BaseActivity.this.finish();
            } else if (!webView.canGoBack()) {
                if (TextUtils.isEmpty(webView.getTitle())) {
                    H5BaseActivity.this.finish();
                } else {
                    webView.reload();
                }
            } else {
                webView.reload();
            }

        }
        if (requestCode == 160 && resultCode == 161) {
            webView.loadUrl("javascript:dealResult('true')");
        }
    }

    @Override
    public void onBackPressed() {
        if (webView == null) {
            finish();
        } else if (RedPacketsNetConfig.AUTH_FALIURE_ERROR.equals(currentUrl)) { // 授权失败，退出整个页面
            Intent intent = new Intent();
            intent.putExtra("REDPACKETS_ORDER_AUTHROIZE_CANCEL", -1003);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (!webView.canGoBack()) {
            Intent intent = new Intent();
            intent.putExtra("REDPACKETS_ORDER_AUTHROIZE_CANCEL", -1003);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            webView.goBack();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive. Codes: 0
     * shows the single text button, 1 shows the error page, 2 finishes, 3 shows the more image, 4
     * sets the title from the bundle's "title".
     */
    public static class UiHandler extends Handler {
        public final WeakReference<H5BaseActivity> activityRef;

        public UiHandler(H5BaseActivity activity) {
            this.activityRef = new WeakReference<H5BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (activityRef == null || activityRef.get() == null)
                return;
            int id = msg.what;
            switch (id) {
                case 0:
                    getMoreImage(activityRef.get()).setVisibility(View.GONE);
                    refreshRightButton(activityRef.get());
                    break;
                case 2:
                    activityRef.get().finish();
                    break;
                case 3:
                    hideRightButton(activityRef.get());
                    hideRightImage(activityRef.get());
                    getMoreImage(activityRef.get()).setVisibility(View.VISIBLE);
                    break;
                case 4:
                    Bundle bundle = msg.getData();
                    String title = bundle.getString("title");
                    activityRef.get().setHeadTitle(title);
                    break;
                // Posted by onReceivedError when the device is offline; it hides the WebView and
                // dismisses the dialog without resetting loadingDialogShown.
                case 1:
                    activityRef.get().pageNotFound = true;
                    activityRef.get().webView.setVisibility(View.GONE);
                    activityRef.get().netErrorLayout.setVisibility(View.VISIBLE);
                    activityRef.get().setHeadTitle("未找到该页面");
                    ProgressBarDialog.dismissDialog();
                    break;
            }
        }
    }

    /**
     * Created as an instance field, so it exists before onCreate and is bound to the thread that
     * constructs the activity.
     */
    public final Handler handler9 = new UiHandler(this);

    /**
     * The text button and the more image are exclusive: showing the button hides the image.
     */
    public void setHeadRightBtn(String name, View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(name);
        rightButton.setOnClickListener(listener);
        moreImage.setVisibility(View.GONE);
    }

    public final void hideRightButtons() {
        rightButton.setVisibility(View.GONE);
        rightButton.setText("");
        moreImage.setVisibility(View.GONE);
    }

    public final void hideRightImageButton() {
        helpImage.setVisibility(View.GONE);
    }

    /**
     * Shows only the help image; the text button is cleared and the more image hidden.
     */
    public void setHeadRightImageBtn(int resID,
                                      View.OnClickListener listener) {
        rightButton.setVisibility(View.GONE);
        rightButton.setText("");
        moreImage.setVisibility(View.GONE);
        helpImage.setVisibility(View.VISIBLE);
        helpImage.setImageResource(resID);
        helpImage.setOnClickListener(listener);
    }

    public void setHeadTitle(String txt) {
        // Cut only when longer than 8 characters and containing Chinese: a 10-character Chinese
        // title becomes its first 8 characters plus "...". Latin titles of any length are not cut.
        if (!TextUtils.isEmpty(txt) && txt.length() > 8) {
            if (EpaInputRuleUtil.isHaveChinese(txt)) {
                txt = txt.substring(0, 8) + "...";
            }
        }
        titleView.setText(txt);
        LogUtils.d("setHeadTitle", txt);
    }

    public final void initBackButton() {
        backImage.setImageResource(R.drawable.redpackets_back);
        backImage.setVisibility(View.VISIBLE);
    }

    public final void initExitButton() {
        exitImage.setImageResource(R.drawable.redpackets_back);
        exitImage.setVisibility(View.GONE);
    }

    /**
     * The base-class title-bar hooks are left empty because this screen drives its own title bar
     * views.
     */
    @Override
    public void setRightBtn(Button rightBtn) {

    }

    @Override
    public void setTitleLab(TextView tvTitleLab) {

    }

    public class FinanceWebViewClient extends SNEPAWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideLoading(view, url);
        }

        /**
         * Loading is always stopped, but the error layout is posted only when the device is
         * offline; other errors leave the WebView as it is.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.d("errorCode", "" + errorCode);
            if (loadingDialogShown) {
                ProgressBarDialog.dismissDialog();
                loadingDialogShown = false;
            }
            try {
                webView.stopLoading();
                if (!FunctionUtil.isNetConnect(H5BaseActivity.this)) {
                    getHandler(H5BaseActivity.this).sendEmptyMessage(1);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            //关闭”更多“按钮
            hideRightButton(H5BaseActivity.this);
            hideRightImage(H5BaseActivity.this);

            LogUtils.e("currentUrl pageStart", url);
            // The three success pages copy their cookies to the native side by URL suffix; a URL
            // containing "A364" is redirected to the auth-failure page, and an exact BACK_URL
            // finishes the activity.
            if (url.endsWith(RedPacketsNetConfig.SUCCESS_URL_GET)) {
                WebViewCookieUtils.syncCookieToNative(RedPacketsNetConfig.SUCCESS_URL_GET);
            } else if (url.endsWith(RedPacketsNetConfig.SUCCESS_URL_MY)) {
                WebViewCookieUtils.syncCookieToNative(RedPacketsNetConfig.SUCCESS_URL_MY);
            } else if (url.endsWith(RedPacketsNetConfig.SUCCESS_URL_SENND)) {
                WebViewCookieUtils.syncCookieToNative(RedPacketsNetConfig.SUCCESS_URL_SENND);
            } else if (url.contains("A364")) {
                if (H5BaseActivity.this.webView != null) {
                    H5BaseActivity.this.webView.loadUrl(RedPacketsNetConfig.AUTH_FALIURE_ERROR);
                }
            } else if (url.equals(RedPacketsNetConfig.BACK_URL)) {
                H5BaseActivity.this.finish();
            }

            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtils.e("currentUrl pageFinish", url);
            // currentUrl is updated here, after the load, so onBackPressed sees the page actually
            // shown.
            currentUrl = url;
            if (loadingDialogShown) {
                ProgressBarDialog.dismissDialog();
                loadingDialogShown = false;
            }

            String title = webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                updateLastTitle(H5BaseActivity.this, buildTitleKey(url) + "-" + title);
            }
            if (pageNotFound) {
                setHeadTitle("找不到网页");
            } else {
                setHeadTitle(title);
            }

            // Reaching a success page ends the activity with RESULT_OK and the URL in the "url"
            // extra.
            if (url.endsWith(RedPacketsNetConfig.SUCCESS_URL_GET) || url.endsWith(RedPacketsNetConfig.SUCCESS_URL_MY) || url.endsWith(RedPacketsNetConfig.SUCCESS_URL_SENND)) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                H5BaseActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();

            } else if (url.contains("A364")) {
                if (H5BaseActivity.this.webView != null) {
                    H5BaseActivity.this.webView.loadUrl(RedPacketsNetConfig.AUTH_FALIURE_ERROR);
                }
            }

            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load and shows a toast; the page is never loaded
            // past the error.
            handler.cancel();
            ToastUtil.showMessage(H5BaseActivity.this.that, R.string.redpacket_H_SslError);
        }
    }

    public class FinanceChromeClient extends JSWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is made visible on each update and hidden once progress reaches 100.
            getProgressBar(H5BaseActivity.this).setVisibility(View.VISIBLE);
            if (newProgress != 100) {
                getProgressBar(H5BaseActivity.this).setProgress(newProgress);
            } else {
                getProgressBar(H5BaseActivity.this).setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            LogUtils.d("ChromeClient", "onReceivedTitle");
            super.onReceivedTitle(webView, title);
            if (pageNotFound) {
                setHeadTitle("未找到该网页");
            } else {
                setHeadTitle(title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to the requesting origin for this request only, without
            // remembering the choice.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true tells the WebView the alert is handled by the native dialog.
            showJsAlert(H5BaseActivity.this, message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Returning true means the prompt's answer comes only from handleJsPrompt's confirm.
            runJsPrompt(H5BaseActivity.this, message, result);
            return true;
        }
    }


    /**
     * These static helpers let the static UiHandler and the inner client classes reach instance
     * members through an explicit activity argument.
     */
    public static void hideRightButton(H5BaseActivity activity) {
        activity.hideRightButtons();
    }

    public static void refreshRightButton(H5BaseActivity activity) {
        activity.updateRightButton();
    }

    public static ImageView getMoreImage(H5BaseActivity activity) {
        return activity.moreImage;
    }

    public static void hideRightImage(H5BaseActivity activity) {
        activity.hideRightImageButton();
    }

    public static ImageView getExitImage(H5BaseActivity activity) {
        return activity.exitImage;
    }

    public static String getRightButtonParams(H5BaseActivity activity) {
        return activity.rightButtonParams;
    }

    public static String getRightButtonCallBack(H5BaseActivity activity) {
        return activity.rightButtonCallBack;
    }

    public static void openExternalUrl(H5BaseActivity activity, String url) {
        activity.openExternalUrl(url);
    }

    public static String getTitleKey(H5BaseActivity activity, String url) {
        return activity.buildTitleKey(url);
    }

    public static void updateLastTitle(H5BaseActivity activity, String title) {
        activity.setLastTitle(title);
    }

    public static void showJsAlert(H5BaseActivity activity, String message, JsResult result) {
        activity.showAlertDialog(message, result);
    }

    public static void runJsPrompt(H5BaseActivity activity, String message, JsPromptResult result) {
        activity.handleJsPrompt(message, result);
    }

    public static boolean runShouldOverride(H5BaseActivity activity, WebView view, String url) {
        return activity.shouldOverrideLoading(view, url);
    }

    public static ProgressBar getProgressBar(H5BaseActivity activity) {
        return activity.progressBar;
    }

    public static Handler getHandler(H5BaseActivity activity) {
        return activity.handler9;
    }

    /**
     * Builds "prefix-authority", using the titleMap value when it is non-empty; a null URL yields
     * the prefix alone.
     */
    public final String buildTitleKey(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String key = uri.getAuthority();
                if (titleMap != null && !TextUtils.isEmpty(titleMap.get(key))) {
                    return titlePrefix + "-" + titleMap.get(key);
                } else {
                    return titlePrefix + "-" + key;
                }
            } else {
                return titlePrefix + "-" + url;
            }
        } else {
            return titlePrefix;
        }
    }

    public final void setLastTitle(String title) {
        // In every case lastTitle ends up equal to title: it is assigned when empty or null, or
        // when it differs, and left as is when already equal.
        if (TextUtils.isEmpty(lastTitle)) {
            lastTitle = title;
        } else if (lastTitle != null && !lastTitle.equals(title)) {
            lastTitle = title;
        }
    }
}
