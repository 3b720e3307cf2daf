package com.mivaro.snmessenger.browser;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.R;

/**
 * The page of the in-app browser: a web view with the app's script bridge (IMJsInterface), an
 * optional watermark with the user's name over it, and the host activity told of the page's
 * title and of whether it is loaded securely.
 */
public class BrowserFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_APP_CODE = "app_code";
    private static final String ARG_WATERMARK = "watermark";
    private static final String ARG_IMAGE_CLICK = "add_image_click_listener";
    private static final String ARG_SECURITY = "security";
    private static final String ARG_INTENT_FROM = "intent_from";

    /** Makes every picture of the page open in the picture viewer through the bridge. */
    private static final String IMAGE_CLICK_SCRIPT = "javascript:(function(){var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window." + IMJsInterface.JS_INTERFACE_NAME
            + ".openImage(this.src);};}})()";

    private WebView mWebView;
    private IMJsInterface mJsInterface;
    private String mUrl;
    private String mAppCode;
    private boolean mWatermark;
    private boolean mAddImageClickListener;
    private boolean mSecurity;
    private int mIntentFrom;

    public static BrowserFragment newInstance(String url, String appCode, boolean watermark,
                                              boolean addImageClickListener, boolean security, int intentFrom) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_APP_CODE, appCode);
        args.putBoolean(ARG_WATERMARK, watermark);
        args.putBoolean(ARG_IMAGE_CLICK, addImageClickListener);
        args.putBoolean(ARG_SECURITY, security);
        args.putInt(ARG_INTENT_FROM, intentFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(ARG_URL);
            mAppCode = args.getString(ARG_APP_CODE);
            mWatermark = args.getBoolean(ARG_WATERMARK);
            mAddImageClickListener = args.getBoolean(ARG_IMAGE_CLICK);
            mSecurity = args.getBoolean(ARG_SECURITY);
            mIntentFrom = args.getInt(ARG_INTENT_FROM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        FrameLayout root = new FrameLayout(activity);
        mWebView = new WebView(activity);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mJsInterface = new IMJsInterface(activity, mWebView, mAppCode);
        mWebView.addJavascriptInterface(mJsInterface, IMJsInterface.JS_INTERFACE_NAME);
        if (mSecurity) {
            // A secured page's text cannot be selected and copied.
            mWebView.setLongClickable(false);
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mAddImageClickListener) {
                    view.loadUrl(IMAGE_CLICK_SCRIPT);
                }
                onPageChanged(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onPageChanged(view, view.getUrl());
            }
        });
        if (mWatermark) {
            addWatermark(root);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
        return root;
    }

    private void addWatermark(FrameLayout root) {
        SmallStaffBean staff = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (staff == null) {
            return;
        }
        WatermarkView watermarkView = new WatermarkView(getActivity());
        String employeeCode = staff.getEmployeeCode();
        watermarkView.setWatermarkText(TextUtils.isEmpty(employeeCode)
                ? getString(R.string.watermark_format_1, staff.getName())
                : getString(R.string.watermark_format_2, staff.getName(), employeeCode));
        root.addView(watermarkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onPageChanged(WebView view, String url) {
        Activity activity = getActivity();
        if (!(activity instanceof IWebViewCallback)) {
            return;
        }
        IWebViewCallback callback = (IWebViewCallback) activity;
        boolean secure = url != null && url.startsWith("https://");
        callback.setInsecurityIconVisibility(secure || url == null ? View.GONE : View.VISIBLE);
        String title = view.getTitle();
        boolean isPortalHomePage = mIntentFrom == BrowserActivity.INTENT_FROM_PORTAL && !view.canGoBack();
        callback.updateTitle(title == null ? "" : title, isPortalHomePage);
    }

    /** Steps back in the page's history; false when there is nothing to go back to. */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /** A picture of what the page shows now, or null before the page has a size. */
    public Bitmap generateTopWindowImageByH5() {
        if (mWebView == null || mWebView.getWidth() <= 0 || mWebView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mWebView.getWidth(), mWebView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mWebView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(IMJsInterface.JS_INTERFACE_NAME);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
