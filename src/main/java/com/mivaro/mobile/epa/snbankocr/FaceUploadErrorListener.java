/*
 * Handles a network failure of the face image upload by closing the progress dialog and, if the
 * activity is still alive, offering a cancel and retry dialog. The public fields keep the
 * arguments of the original call so that FaceRetryClickListener can repeat exactly the same
 * upload.
 */
package com.mivaro.mobile.epa.snbankocr;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.snbankocr.util.ActivityCheckUtil;
import com.uc.webview.export.WebView;

/**
 * 上传错误监听类
 */
public class FaceUploadErrorListener implements Response.ErrorListener {
    public final IDCardByOCRUtil util;
    public final Activity activity;
    public final WebView ucWebView;
    public final android.webkit.WebView webView;
    public final String json;
    public final String value;

    public FaceUploadErrorListener(IDCardByOCRUtil util, Activity activity, WebView ucWebView,
            android.webkit.WebView webView, String json, String value) {
        super();
        this.util = util;
        this.activity = activity;
        this.ucWebView = ucWebView;
        this.webView = webView;
        this.json = json;
        this.value = value;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // The progress dialog is dismissed before this check so it never stays up. The alert needs
        // the activity's fragment manager, so nothing is shown once the activity is destroyed.
        if (ActivityCheckUtil.isActivityDestroyed(activity)) {
            return;
        }
        // Retry calls uploadFacePicRequest again, which builds a fresh error listener, so each
        // further failure shows a new dialog with the same arguments.
        CustomAlertDialog.showTitleTwoBtn(activity.getFragmentManager(), "上传失败", "网络不给力，请重试", "取消",
                null, "重试", new FaceRetryClickListener(this), false);
    }
}
