/*
 * Sends the first cashier request for an external payment. sendPaymentNetRequest picks one of two
 * endpoints depending on whether the Bundle has a wapToken, builds and public-key-encrypts a JSON
 * body, and queues a POST through the shared Volley controller.
 * sendNetRequestWithErrorListenerBySn is the only override that uses it, and it returns the chosen
 * URL. The other two overrides do nothing. A failure before queuing goes to the error listener
 * instead of the response listener.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySdkInitCoder;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: sdk第1步数据请求类<br>
 */
public class SdkExternalPrepareNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public static final String TAG = "SdkExternalPrepareNetHelper";

    public static final String baseUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    /**
     * Returns the endpoint URL it chose whether or not the request was queued, so a non-null
     * result does not prove a request went out.
     */
    public final String sendPaymentNetRequest(Bundle param, final NetDataListener<CashierBean> listener, Response.ErrorListener error, Class<T> tClass) {
        LogUtils.d(TAG, "paymentNetRequestWithErrorListener");
        String url;
        String wapToken = param.getString("wapToken");
        StringBuilder requestStr = new StringBuilder();
        Map<String, Object> authInfoMap = new HashMap<String, Object>();
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty wapToken selects the
        // order-info endpoint. For example, wapToken "abc" sends authInfo with a token entry to
        // sdkShowNewCashierCallAppByToken.do; otherwise authInfo carries orderInfo from the
        // Bundle.
        if (!TextUtils.isEmpty(wapToken)) {
            url = baseUrl + "showNewCashier/sdkShowNewCashierCallAppByToken.do" + "?";
            authInfoMap.put("token", wapToken);
        } else {
            url = baseUrl + "showNewCashier/sdkShowExMerchantCashier.do" + "?";
            authInfoMap.put("orderInfo", param.getString("orderInfo"));
        }

        // Fragments are joined with commas inside a single pair of braces. Adding a field means
        // appending a comma and one more fragment before the closing brace.
        requestStr.append("{");

        requestStr.append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(param), "platformInfo"));
        requestStr.append(",");
        // Each call makes a new random client key, which is sent only inside the encrypted body.
        requestStr.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        requestStr.append("}");
        // The request body carries the client key and auth token, so it is not logged
        LogUtils.d(TAG, "paymentNetRequestWithErrorListener request param built");

        String requestData = requestStr.toString();
        CashierBeanRequest cashierBeanRequest = null;
        HashMap<String, String> asymMap = new HashMap<String, String>();
        try {
            // The body is public-key encrypted before it goes into the POST parameters. Any
            // failure in encryption or request construction is logged and reported to the error listener.
            PaySdkInitCoder.getAsymMap(asymMap, PaySdkInitCoder.encryptByPublicKey(requestData));
            cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url, asymMap, createResponseListener(listener, tClass), error);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (error != null) {
                error.onErrorResponse(new VolleyError(e));
            }
            // On failure the URL is still returned, after the error listener, if one was given,
            // has been told.
            return url;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
        return url;
    }


    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle param, int viewId, final NetDataListener<CashierBean> listener, Response.ErrorListener error, Class<T> tClass) {
        return sendPaymentNetRequest(param, listener, error, tClass);
    }

    @Override
    public void sendNetRequest(Bundle param, int viewId, final NetDataListener<CashierBean> listener, Class<T> tClass) {
    }


    @Override
    public void sendNetRequestWithErrorListener(Bundle param, int viewId, final NetDataListener<CashierBean> listener, Response.ErrorListener error, Class<T> tClass) {
    }


}
