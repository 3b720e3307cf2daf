/*
 * Shows a web page, given by the intent's link extra, inside a WebView and offers a menu of
 * actions on it. init() configures the WebView and installs clients that drive the progress bar
 * and title. It then copies the stored cookies whose domain matches the page into the WebView's
 * cookie manager, and only after that loads the URL. Navigation stays in the view for the start
 * URL, non-network URLs and pages on the same host, while pages on any other host go to an
 * external viewer. When the page is opened from favorites or a service message, the top-right icon
 * opens a menu. Its favorite action runs an AddFavoriteRunnable on the thread pool and reports
 * back through mHandler, which dismisses the progress dialog and shows a toast. onDestroy clears
 * session cookies, tears down the WebView and cancels any pending favorite request.
 */
package com.mivaro.snmessenger.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.PersistentCookieStore;
import com.mivaro.imengine.resolver.FavoriteResolver;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddFavoriteRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.entity.FavoriteEntity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.js.IMJsInterface;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetail;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMMenu.ChildStyle;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends SNBaseActivity {

    private static final String TAG = BrowserActivity.class.getSimpleName();

    /**
     * Intent extra keys and the values of the "from" extra; any other value, including the default
     * 0, hides the operation icon.
     */
    public static String INTENT_FIELD_FROM = "from";
    public static String INTENT_FIELD_FAVORITE_INFO = "favoriteInfo";
    public static int INTENT_FROM_FAVORITES = 1;
    public static int INTENT_FROM_SERVICE_MESSAGE = 2;

    private WebView mWebView;
    private CookieManager mCookieManager;
    private String mAppUrl = "";
    private String mAppName = "";

    private ProgressBar mProgressBar = null;

    private IconText mOperationIcon;
    /**
     * Set from the "from" extra in init(); 0 when the extra is missing.
     */
    private int mIntentFrom = 0;
    private FavoriteEntity mFavoriteInfo;
    private TextView mTitleView;
    private ProgressDialog mProgressialog;
    private AddFavoriteRunnable mAddFavoriteRunnable;

    /**
     * A fresh IMMenu is built on every tap of the operation icon, so its items read mFavoriteInfo
     * and mAppUrl as they are at that moment.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.operation_icon:
                    IMMenu menu = new IMMenu(BrowserActivity.this);
                    menu.addChild(ChildStyle.UP, R.string.forward, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent contactIntent = new Intent(BrowserActivity.this, ForwardMessageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("com.mivaro.snmessenger.intent.extra.FAVORITE_BEAN", mFavoriteInfo);
                            contactIntent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle);
                            startActivity(contactIntent);
                        }
                    });

                    menu.addChild(ChildStyle.MID, R.string.share_to_friend_circle, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(BrowserActivity.this, DynamicStateSendActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("com.mivaro.snmessenger.intent.extra.FAVORITE_BEAN", mFavoriteInfo);
                            it.putExtra("com.mivaro.snmessenger.intent.extra.SHARE_SERVICE_MSG", bundle);
                            startActivity(it);
                        }
                    });

                    // The favorite item is left out when the page was opened from the favorites
                    // list.
                    if (mIntentFrom != INTENT_FROM_FAVORITES) {
                        menu.addChild(ChildStyle.MID, R.string.favorites, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFavoriteInfo != null) {
                                    addFavorite(mFavoriteInfo.toJsonString());
                                }
                            }
                        });
                    }
                    menu.addChild(ChildStyle.MID, R.string.open_in_browser, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // guessUrl adds a scheme when one is missing, so the external browser
                            // gets a full URL.
                            String url = URLUtil.guessUrl(mAppUrl);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                    menu.addChild(ChildStyle.MID, R.string.view_service_code, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no favorite info there is no service code to look up, so the
                            // tap does nothing.
                            if (mFavoriteInfo == null) {
                                return;
                            }
                            String serviceCode = mFavoriteInfo.getServiceCode();
                            if (!TextUtils.isEmpty(serviceCode)) {
                                Intent intent = new Intent();
                                intent.setClass(BrowserActivity.this, ServiceNumberDetail.class);
                                intent.putExtra("service_code", serviceCode);
                                BrowserActivity.this.startActivity(intent);
                            }

                        }
                    });
                    menu.addChild(ChildStyle.DOWN, R.string.copy_url, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SnApp.copyToClipboard(mAppUrl);
                            Toast.makeText(BrowserActivity.this, R.string.has_been_copied, Toast.LENGTH_LONG).show();
                        }
                    });
                    menu.addChild(ChildStyle.ALONE, R.string.cancle, null);
                    menu.show();
                    break;
            }
        }
    };

    /**
     * Receives the result of AddFavoriteRunnable. The dialog is dismissed for any message; then
     * 10063 shows the success toast, 10064 shows the failure toast, and other codes show nothing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mProgressialog != null) {
                mProgressialog.dismiss();
            }

            switch (msg.what) {
                case 10063:
                    Toast.makeText(BrowserActivity.this, R.string.add_favorite_success, Toast.LENGTH_LONG).show();
                    break;
                case 10064:
                    Toast.makeText(BrowserActivity.this, R.string.add_favorite_fail, Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_layout);
        init();
    }

    @Override
    protected void onDestroy() {
        // Session cookies set while browsing are dropped from the shared cookie manager when this
        // page closes.
        if (mCookieManager != null) {
            mCookieManager.removeSessionCookie();
        }
        super.onDestroy();
        // The WebView is hidden and detached from its parent layout before destroy() releases it.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        stopThread();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks back through the WebView's history, and only closes the activity when
        // there is no earlier page. The key is consumed either way, while any other key returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                BrowserActivity.this.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Setup WebSettings
     * 
     * @param s
     */
    @SuppressLint("NewApi")
    private void startManagingSettings(WebSettings s) {
        // Sets fixed font sizes and enables JavaScript with automatic window opening, DOM storage,
        // databases, app cache and geolocation, while content access is turned off. Wide viewport
        // with overview mode, plus zoom controls, lets desktop-sized pages fit the screen and be
        // zoomed.
        s.setDefaultFontSize(16);
        s.setDefaultFixedFontSize(13);
        s.setNeedInitialFocus(false);
        // Website settings
        s.setSupportMultipleWindows(true);
        s.setAllowContentAccess(false);
        s.setAppCacheEnabled(true);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setGeolocationEnabled(true);
        s.setJavaScriptEnabled(true);
        s.setDefaultTextEncodingName(null);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setLoadsImagesAutomatically(true);
        s.setLoadWithOverviewMode(true);
        s.setSavePassword(true);
        s.setSaveFormData(true);
        s.setUseWideViewPort(true);
        s.setBuiltInZoomControls(true);
        s.setSupportZoom(true);
        s.setDefaultZoom(ZoomDensity.CLOSE);
    }

    private void init() {

        IconText back = (IconText) findViewById(R.id.title_icon);
        back.setText(R.string.ttf_no);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.webView);
        mTitleView = (TextView) findViewById(R.id.title_text);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        WebSettings webSettings = mWebView.getSettings();
        startManagingSettings(webSettings);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on each progress update as well as on page start; only
                // onPageFinished hides it again.
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不加载页面
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
                // Starts at 15 so the bar shows some progress before the first progress callback
                // arrives.
                mProgressBar.setProgress(15);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mAppUrl.equals(url)) {
                    view.loadUrl(url);
                    return true;
                } else if (!URLUtil.isNetworkUrl(url)
                        || Uri.parse(mAppUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    return false;
                } else {
                    // another site's page opens outside, away from this view's JavaScript bridge
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // The page's own title replaces the app name set in init() once loading finishes.
                mTitleView.setText(view.getTitle());
            }
        });

        Intent intent = getIntent();
        mAppUrl = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.LINK_URL"); // url
        // guessUrl turns a bare host such as "example.com" into an http URL, so that later host
        // comparisons and loadUrl get a full URL.
        mAppUrl = URLUtil.guessUrl(mAppUrl);
        LogX.d(TAG, "init() ---- mAppUrl=" + mAppUrl); // url
        mAppName = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.LINK_NAME"); // 应用名称
        mOperationIcon = (IconText) findViewById(R.id.operation_icon); // 右侧ICON菜单

        // 判断从哪儿进来
        mIntentFrom = intent.getIntExtra(INTENT_FIELD_FROM, 0);
        // Only these two sources show the menu icon and supply the favorite info that the menu
        // items use; for other sources mFavoriteInfo stays null.
        if (mIntentFrom == INTENT_FROM_FAVORITES || mIntentFrom == INTENT_FROM_SERVICE_MESSAGE) {
            mOperationIcon.setVisibility(View.VISIBLE);
            mFavoriteInfo = intent.getParcelableExtra(INTENT_FIELD_FAVORITE_INFO);
        } else {
            mOperationIcon.setVisibility(View.GONE);
        }
        mOperationIcon.setOnClickListener(mClickListener);

        mTitleView.setText(mAppName);
        // The page can reach IMJsInterface as a JavaScript object named imJsInterface.
        mWebView.addJavascriptInterface(new IMJsInterface(this), "imJsInterface");
        PersistentCookieStore store = new PersistentCookieStore(this);
        List<Cookie> cookies = store.getCookies();
        // The sync manager must be created here before getInstance().sync() is called below.
        CookieSyncManager.createInstance(this);
        mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);

        // Each stored cookie that passes cookieMatchesUrl is set on the page URL as "name=value;
        // Domain=domain". Everything is then synced once before the page loads, so the first
        // request can carry these cookies.
        if (store.getCookies().size() > 0) {
            for (Cookie cookie : cookies) {
                if (!cookieMatchesUrl(cookie, mAppUrl)) {
                    continue;
                }
                mCookieManager.setCookie(mAppUrl, String.format("%s=%s; Domain=%s", cookie.getName(),
                        cookie.getValue(), cookie.getDomain()));
            }
            CookieSyncManager.getInstance().sync();
        }
        // Loading is the last step, so the clients, the JavaScript interface and the cookies are
        // all in place for the first request.
        mWebView.loadUrl(mAppUrl);
    }

    /**
     * Decides whether a stored cookie belongs to the URL's host. A null cookie, an empty URL or
     * domain, or a URL without a host gives false, and a secure cookie needs an https URL. A
     * leading dot on the domain is ignored and matching is case-insensitive. Example: domain
     * ".Example.com" with host "m.example.com" becomes "example.com" and matches by the
     * ".example.com" suffix, while host "badexample.com" does not match because the suffix check
     * requires the dot.
     */
    private static boolean cookieMatchesUrl(Cookie cookie, String url) {
        if (cookie == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie.getDomain())) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (cookie.isSecure() && !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.US);
        String domain = cookie.getDomain().toLowerCase(java.util.Locale.US);
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Empty info or a finishing activity stops at once. Otherwise the progress dialog is shown,
     * reusing it once created, and a request starts unless one already reports isExisting(). A
     * JSON parse failure logs, dismisses the dialog and returns without a request; otherwise the
     * runnable reports its outcome to mHandler, which dismisses the dialog.
     */
    private void addFavorite(String favoriteInfo) {
        if (TextUtils.isEmpty(favoriteInfo) || isFinishing()) {
            return;
        }
        if (mProgressialog == null) {
            mProgressialog = IMProgressDialog.show(BrowserActivity.this, null, R.string.adding_favorite,
                    Gravity.CENTER);
        } else {
            mProgressialog.show();
        }

        if (mAddFavoriteRunnable == null || !mAddFavoriteRunnable.isExisting()) {
            // The request takes the favourite as the engine's entity of its type, read back from
            // the JSON that the page's favourite info gives.
            com.mivaro.imengine.entity.http.FavoriteEntity favorite;
            try {
                favorite = FavoriteResolver.parseFavoriteEntityByJson(new JSONObject(favoriteInfo));
            } catch (JSONException e) {
                LogX.e(TAG, e);
                mProgressialog.dismiss();
                return;
            }
            mAddFavoriteRunnable = new AddFavoriteRunnable(mHandler, favorite);
            ThreadPoolManager.execute(mAddFavoriteRunnable);
        }
    }

    /**
     * Cancels the favorite request on the thread pool only while it still reports isExisting().
     * The reference is always cleared, so a later addFavorite builds a new runnable.
     */
    private void stopThread() {
        if (mAddFavoriteRunnable != null && mAddFavoriteRunnable.isExisting()) {
            ThreadPoolManager.cancel(mAddFavoriteRunnable);
        }
        mAddFavoriteRunnable = null;
    }
}
