/*
 * Handles a network failure of the ID card upload by closing the progress dialog and offering
 * cancel or retry on the capture activity. The public fields keep the original call's arguments,
 * which IdCardCancelClickListener and IdCardRetryClickListener read when their buttons are tapped.
 */
package com.mivaro.mobile.epa.snbankocr;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.snbankocr.util.ActivityCheckUtil;
import com.uc.webview.export.WebView;

/**
 * 上传错误监听类
 */
public class IdCardUploadErrorListener implements Response.ErrorListener {
    public final IDCardByOCRUtil util;
    public final Context context;
    public final WebView ucWebView;
    public final android.webkit.WebView webView;
    public final String json;

    public IdCardUploadErrorListener(IDCardByOCRUtil util, Context context, WebView ucWebView,
            android.webkit.WebView webView, String json) {
        super();
        this.util = util;
        this.context = context;
        this.ucWebView = ucWebView;
        this.webView = webView;
        this.json = json;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // The dialog is shown on the capture proxy's activity rather than the stored context, so
        // it is skipped once that activity is destroyed.
        if (ActivityCheckUtil.isActivityDestroyed(STIDCardProxy.getInstance().getSTIDActivity())) {
            return;
        }
        // Cancel closes the capture screen and retry uploads the stored images again. A retry
        // builds a new error listener, so each further failure shows a fresh dialog.
        CustomAlertDialog.showTitleTwoBtn(STIDCardProxy.getInstance()
                .getSTIDActivity().getFragmentManager(), "拍摄失败", "网络不给力，请重试", "取消", new
                IdCardCancelClickListener(this), "重试", new
                IdCardRetryClickListener(this), false);
    }
}
