/*
 * Links JavaScript in a payment WebView to native actions: shake detection that calls back into
 * the page, finishing the H5 flow with SUCCESS, and storing an ad target URL. Each input is a JSON
 * string. callJsFunction reads cbFunc and runs that function in webView. saveTargetUrl reads
 * targetUrl and stores it through PayKernelApplication.setAdUrl.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCommonJsParseUnit {

    public Activity activity;

    public WebView webView;

    public PayCommonJsParseUnit(Activity context, WebView webView) {
        this.activity = context;
        this.webView = webView;
    }

    /**
     * 开启摇一摇监听，摇动后回调Js
     *
     * @param callbackName 包含cbFunc回调方法名的JSON数据
     */
    public void openShakeRewardCoupon(final String callbackName) {
        // The sensor helper is a shared singleton, so a later openShakeRewardCoupon call replaces
        // the listener set here.
        PaySdkSensorHelper sensorHelper = PaySdkSensorHelper.getInstance(activity);
        sensorHelper.setOnShakeListener(new PaySdkSensorHelper.OnShakeListener() {
            @Override
            public void onShake() {
                // Stops listening before calling the page, so later shakes do not call it again
                // until start runs again.
                PaySdkSensorHelper.getInstance(activity).stop();
                callJsFunction(callbackName);
            }
        });
        sensorHelper.start();
    }


    /**
     * Js回调常用方法
     *
     * @param webPageData 返回参数
     */
    public void closeRewardCouponView(String webPageData) {
        if (activity != null) {
            // The URL is stored before SNPayH5Manager finishes the flow; with a null activity
            // neither step happens.
            saveTargetUrl(webPageData);
            SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.SUCCESS);
        }
    }


    /**
     * js回调函数
     *
     * @param webPageData 返回参数
     */
    public final void callJsFunction(String webPageData) {
        // Stays empty when the JSON is malformed or has no cbFunc, and the method then returns
        // without touching the WebView.
        String callbackMethodName = "";
        try {
            JSONObject json = new JSONObject(webPageData);
            if (json.has("cbFunc")) {
                callbackMethodName = json.getString("cbFunc");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(callbackMethodName)) {
            return;
        }
        if (webView != null) {
            // Calls the named function with no arguments: {"cbFunc":"onShake"} loads
            // javascript:onShake().
            webView.loadUrl("javascript:" + callbackMethodName + "()");
        }
    }

    /**
     * 保存广告页的广告跳转地址
     *
     * @param json 数据
     */
    public final void saveTargetUrl(String json) {
        // If the JSON is malformed or has no targetUrl, setAdUrl still runs, with an empty string.
        String adUrl = "";
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("targetUrl")) {
                adUrl = object.getString("targetUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("PayCommonJsParseUnit", "targetUrl:" + adUrl);
        PayKernelApplication.setAdUrl(adUrl);
    }
}
