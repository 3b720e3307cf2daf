/*
 * Shows a bank card-binding page in a WebView and watches its navigation for a URL that begins
 * with backUrl. When one appears, it blocks that load, shows a progress view and, after the
 * delayQueryTime delay, sends a card validation request. The listener then either leaves with
 * success (exiting the SDK or re-entering the pay flow) or finishes the host activity with
 * RESULT_CANCELED plus errorMsg and errorCode extras. onCreateView must call readArguments before
 * initWebView, because the page load uses url and htmlData. The "nativeProto" bridge stays only
 * while navigation remains on the start URL's origin.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.netsunion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.wap.WebViewCookieUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardBankSuccessBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardRcsList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.PayAddCardManager;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

public class QPayQuickAddCardWapFragment extends BaseFragment {
    /**
     * Used both as the log tag and as the page name for statistics.
     */
    public static final String TAG = "QPayQuickAddCardWapFragment";
    /**
     * Assigned in initWebView; finishWithError and showJsAlertDialog depend on it, so they only
     * work after the view is created.
     */
    private BaseActivity activity;
    private WebView webView;
    private String url;
    private String backUrl;
    private String htmlData;
    private String delayQueryTime;
    private OrderInfoBean orderInfo;
    private NoCardRcsList selectCardInfo;
    private String cardsignBankName;
    private String userId;
    private boolean isFrontCashier;

    /**
     * Returns false after moving back one page when the WebView is visible and has history, so
     * repeated back presses unwind pages before closing.
     */
    public boolean canFinish() {
        if (null != webView && webView.canGoBack() && webView.isShown()) {
            webView.goBack();
            return false;
        } else {
            return true;
        }
    }

    /**
     * send validateCard to service
     */
    private void sendCardValidate() {
        //延迟时间，默认为1ms
        int delay = 1;
        // Null or non-numeric text makes parseInt throw and the delay stays 1 ms; "500" waits 500
        // ms before the request is sent.
        try {
            delay = Integer.parseInt(delayQueryTime);
        } catch (Exception e) {
        }
        // The progress view is dismissed in CardValidateListener.onUpdate once the request
        // answers.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        //延迟访问网络
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //续支付，验卡流程
                PayAddCardManager manager = new PayAddCardManager();
                // The request is built from the order, card, bank name and user id read from the
                // arguments.
                manager.sendCardValidateRequest(orderInfo, selectCardInfo, cardsignBankName, userId, true, isFrontCashier, new CardValidateListener());
            }
        }, delay);

    }

    //验证卡回调
    private class CardValidateListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            // If the fragment is already gone, it returns before touching any UI or the activity.
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayQuickAddCardWapFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            // A null bean is reported with the generic server error text and an empty error code.
            if (bean == null) {
                finishWithError(ResUtil.getString(R.string.paysdk2_server_wrong), "");
                return;
            }
            // A network error takes precedence over any response code.
            if (bean.getError() != null) {
                finishWithError(VolleyErrorHelper.getMessage(bean.getError()), "");
            } else if ("0000".equals(bean.getResponseCode())) {
                //处理绑卡成功
                NoCardBankSuccessBean successBean = (NoCardBankSuccessBean) bean
                        .getResponseData();
                // The flag is set before leaving, in both success branches.
                PayKernelApplication.setOpenCashierFlag("1");
                //成功之后处理界面。
                if (isFrontCashier) {
                    // Front-cashier flows end the SDK with ADD_CARD_SUCCESS; otherwise the pay
                    // flow is restarted from the host activity.
                    SDKUtils.exitSDK(SNPay.SDKResult.ADD_CARD_SUCCESS);
                } else {
                    SDKUtils.reCommonPayNoStatistic(activity);
                }
            } else if ("801".equals(bean.getResponseCode())) {
                // Code 801 is passed back as error code "801" so the caller can tell it apart.
                finishWithError(bean.getResponseMsg(), "801");
            } else if ("802".equals(bean.getResponseCode())) {
                // Code 802 is reported to the caller under the same error code "801".
                finishWithError(bean.getResponseMsg(), "801");
            } else {
                // Any other response code returns its message with an empty error code.
                finishWithError(bean.getResponseMsg(), "");
            }

        }

    }

    /**
     * 处理错误事件。
     *
     * @param errorMsg 错误信息。
     */
    private void finishWithError(String errorMsg, String errorCode) {
        // The result goes to whichever activity launched the host, which then closes.
        Intent intent = new Intent();
        intent.putExtra("errorMsg", errorMsg);
        intent.putExtra("errorCode", errorCode);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(View contentView) {
        activity = (BaseActivity) getActivity();
        webView = (WebView) contentView.findViewById(R.id.quickadd_netsunion_webview);
        // 去掉搜索框
        if (Build.VERSION.SDK_INT >= 11) {
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    // Removes these bridge names in case the platform WebView registered them; any
                    // exception is ignored so setup continues.
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                } catch (Exception ignore) {
                }
            }
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //加入js接口，后续与js交互使用
        LogUtils.d(TAG, "addJavascriptInterface\u3000==  getWebViewDeviceFpInter");
        // Registered for the first page; shouldOverrideUrlLoading later re-adds or removes it on
        // each navigation.
        webView.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");
        if (Build.VERSION.SDK_INT >= 21) {
            // On HTTPS pages, HTTP sub-resources are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 禁止访问文件数据
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // Stops the WebView from offering to store form passwords.
        settings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 禁止长按触摸(该策略只有禁止长按调出复制条是有效策略)
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the copy bar never appears.
                return true;
            }
        });
        // webViewClient
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(new WebChromeClientImpl());

        // 访问网页
        if (TextUtils.isEmpty(url)) {
            // With no URL, only a toast is shown and the page stays blank.
            ToastUtil.showMessage("网络地址为空");
        } else {
            // Without htmlData the page is fetched with GET; otherwise htmlData becomes the POST
            // body, encoded with the platform default charset by getBytes().
            if (TextUtils.isEmpty(htmlData)) {
                webView.loadUrl(url);
            } else {
                webView.postUrl(url, htmlData.getBytes());
            }
        }
    }

    /**
     * 获取参数
     */
    private void readArguments() {
        // Assumes the host set arguments; the keys match those used by the activity.
        url = getArguments().getString("url");
        backUrl = getArguments().getString("backUrl");
        htmlData = getArguments().getString("htmlData");
        delayQueryTime = getArguments().getString("delayQueryTime");
        orderInfo = getArguments().getParcelable("payOrderInfo");
        selectCardInfo = getArguments().getParcelable("selectCardInfo");
        cardsignBankName = getArguments().getString("cardsignBankNameValue");
        userId = getArguments().getString("userIdValue");
        isFrontCashier = getArguments().getBoolean("isFrontCashier", false);
        setHeadTitle(R.string.paysdk_quickadd_netsunion_title);

    }

    /**
     * WebViewClient 子类
     */
    class WebViewClientImpl extends WebViewClient {
        /**
         * Logs the error and cancels, so a page with a certificate problem is not loaded.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { //https 的情况回调
            SnStatisticUtils.log("QPayQuickAddCardWapFragment", "onReceivedSslError", "", "" + error);
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only non-null errors are logged, such as the one reported when there is no network.
            if (null != error) {//没有网络时此处回调网络异常错误
                SnStatisticUtils.log("QPayQuickAddCardWapFragment", "onReceivedError", "", "" + error);
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d(TAG, "onPageFinished" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d(TAG, "onPageStarted" + url);
            SnStatisticUtils.log("QPayQuickAddCardWapFragment", "onPageStarted", "", "" + url);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * A URL made of backUrl plus a query string matches startsWith and starts validation; any
         * other URL is left to the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截回调地址，进行验卡
            LogUtils.d(TAG, "shouldOverrideUrlLoading:" + url);
            SnStatisticUtils.log("QPayQuickAddCardWapFragment", "shouldOverrideUrlLoading", backUrl, "" + url);

            // Returning true keeps the WebView from loading the callback page itself.
            if (url != null && backUrl != null && url.startsWith(backUrl)) {
                sendCardValidate();
                return true;
            } else {
                // Navigation on the start URL's origin keeps the bridge; any other origin loses
                // it.
                if (url != null && FunctionUtils.isSameOrigin(QPayQuickAddCardWapFragment.this.url, url)) {
                    view.addJavascriptInterface(WebViewCookieUtils.getWebViewDeviceFpInter(), "nativeProto");
                } else {
                    view.removeJavascriptInterface("nativeProto");
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * Page alerts become native dialogs, and prompts are refused.
     */
    private class WebChromeClientImpl extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            showJsAlertDialog(message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Cancelling makes the page's prompt call return null without showing anything.
            result.cancel();
            return true;
        }
    }

    /**
     * The dialog cannot be dismissed, so only OK confirms the JsResult; the page's script stays
     * blocked until it is confirmed.
     */
    private void showJsAlertDialog(String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Arguments must be read before initWebView, which loads the page from url and htmlData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取布局
        View rootView = inflater.inflate(R.layout.paysdk_fragment_qpayquick_web, container, false);
        //view 响应事件
        interceptViewClickListener(rootView);
        //读取参数
        readArguments();
        //初始化网页浏览器
        initWebView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            // The WebView is hidden and detached from its parent before destroy, and errors from
            // clearing the decor view are ignored.
            webView.setVisibility(View.GONE);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        try {
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeAllViews();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume below under the same statistics page name.
        StatisticUtil.onPause(this, ResUtil.getString(R.string.paysdk_static_quickadd_sign), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onResume(this, ResUtil.getString(R.string.paysdk_static_quickadd_sign));
    }
}
