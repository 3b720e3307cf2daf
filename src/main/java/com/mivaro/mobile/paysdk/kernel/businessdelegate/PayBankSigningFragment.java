/*
 * Shows a bank signing page in a WebView, from HTML and a base URL passed in as fragment
 * arguments. onCreate reads both values. onCreateView wraps a new WebView in a grey layout and
 * calls initWebView, which sets up the view, adds the "nativeProto" bridge, installs the two
 * nested clients and loads the HTML. BankWebViewClient shows a progress view when a navigation
 * starts, hides it when a page finishes or fails, logs each stage, and keeps the bridge only while
 * the target matches the base URL's origin. Page alerts open a native dialog, and onDestroy
 * detaches and destroys the WebView.
 */
package com.mivaro.mobile.paysdk.kernel.businessdelegate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;
import com.mivaro.mobile.paysdk.kernel.wap.WebViewCookieUtils;

public class PayBankSigningFragment extends BaseFragment {

    /**
     * Base URL used to load the HTML, and the reference that each later navigation is checked
     * against to decide whether nativeProto stays exposed.
     */
    public String url;
    public WebView webView;
    /**
     * Markup rendered directly by loadDataWithBaseURL, not fetched from the network.
     */
    public String htmlData;

    public PayBankSigningFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created. A missing key leaves that field
        // null.
        Bundle arguments = getArguments();
        url = arguments.getString("url");
        htmlData = arguments.getString("htmlData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setBackgroundColor(Color.parseColor("#fff2f2f2"));
        webView = new WebView(getActivity());
        linearLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Must run after webView is assigned, since initWebView uses it immediately.
        initWebView();
        return linearLayout;
    }

    @SuppressLint("JavascriptInterface")
    public final void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // Removes bridge names the platform may have registered, so only nativeProto
                    // is added below. Exceptions are ignored so setup continues.
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                } catch (Exception e) {

                }
            }
        }
        {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            LogUtils.d("PayBankSigningFragment", "addJavascriptInterface　== "+" getWebViewDeviceFpInter");
            // Page scripts can reach this object as nativeProto. shouldOverrideUrlLoading later
            // adds it again or removes it for each navigation.
            webView.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the HTTPS page load some HTTP subresources. This setting exists only from
                // API 21.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setAllowFileAccess(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setHorizontalFadingEdgeEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // Together with the wide viewport below, this zooms the page out so its full width
            // fits the screen.
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // 支持缩放
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            // 不保存表单数据和密码
            settings.setSaveFormData(false);
            settings.setSavePassword(false);

            // WebView禁用长按
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long press, so no selection or context menu appears.
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.requestFocus();
            BankWebViewClient webViewClient = new BankWebViewClient();
            webView.setWebViewClient(webViewClient);
            MyWebChromeClient myWebChromechromeclient = new MyWebChromeClient();
            webView.setWebChromeClient(myWebChromechromeclient);
            // url is the base for resolving relative links and the page's origin. The null history
            // URL leaves it at its default.
            webView.loadDataWithBaseURL(url, htmlData, "text/html", "utf-8", null);
        }
    }

    /**
     * Static forwarder used by MyWebChromeClient to reach the fragment's dialog method.
     */
    public static void showJsAlert(final PayBankSigningFragment fragment, String message, final JsResult result) {
        fragment.showAlertDialog(message, result);
    }

    public class BankWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress view shown by shouldOverrideUrlLoading. ProgressView is a shared
            // singleton, so this hides whatever progress it currently holds.
            ProgressView.getInstance().dismissProgress();
            SnStatisticUtils.log("商业委托银行结束", "" + url, "", "");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            ProgressView.getInstance().dismissProgress();
            // Logging is skipped when there is no request, but the progress view is still hidden
            // first.
            if (request != null) {
                SnStatisticUtils.log("商业委托银行出错", request.getUrl().toString(), "", "" + error.getDescription());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation the WebView offers here shows a loading indicator until
            // onPageFinished or onReceivedError.
            ProgressView.getInstance().showSDKProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading), false);
            SnStatisticUtils.log("商业委托银行启动", "" + url, "", "");
            // Compares against the fragment's base url, not the parameter. When
            // FunctionUtils.isSameOrigin accepts the target, the bridge is added again. For a null
            // or non-matching target it is removed.
            if (url != null && FunctionUtils.isSameOrigin(PayBankSigningFragment.this.url, url)) {
                view.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");
            } else {
                view.removeJavascriptInterface("nativeProto");
            }
            // Returns the superclass result, so the WebView goes on to load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LogUtils.d("onJsAlert: " + url);
            PayBankSigningFragment.showJsAlert(PayBankSigningFragment.this, message, result);
            // Returning true marks the alert as handled. The page stays blocked until the dialog
            // calls result.confirm.
            return true;
        }
    }

    public final void showAlertDialog(String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Not cancelable, so OK is the only way out and confirm always runs.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    public void onDestroy() {
        // The view is removed from its parent before destroy, so destroy runs on a detached
        // WebView.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }

        // Clears every view from the host activity's decor view. Any exception, including one from
        // a null activity, is swallowed so super.onDestroy still runs.
        try {
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeAllViews();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
