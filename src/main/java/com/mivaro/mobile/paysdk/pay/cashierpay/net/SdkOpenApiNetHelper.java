/*
 * Sends the pay-mode query to the frontCashier queryPayMode path. sendNetRequestWithErrorListener
 * builds a JSON body from the bundle's orderInfo, device and risk info, platform info and a fresh
 * client key. It encrypts the body with the public key and posts it through the shared Volley
 * queue without caching. Responses go through the inherited listener into cls, and failures go to
 * the caller's error listener. The other two send methods send nothing, and the type argument is
 * not read.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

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
 * 收银台网络请求方式
 */
public class SdkOpenApiNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    /**
     * 请求地址
     */
    public static final String openApiServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequestWithErrorListener(Bundle params, int type, NetDataListener<CashierBean> listener, Response.ErrorListener mErrorListener, Class<T> cls){
        String url = null;

        CashierBeanRequest queryPayModeRequest = null;

        // The path is appended to the base URL taken from ConfigNetwork when the class loads.
        url = openApiServiceUrl + "frontCashier/queryPayMode.do?";
        StringBuilder sb = new StringBuilder();
        Map<String, Object> authParams = new HashMap<String, Object>();

        // The body is written as one JSON object; each field after the first is preceded by a
        // comma, and the clientKey field comes last before the closing brace.
        sb.append("{");
        authParams.put("orderInfo", params.getString("orderInfo"));
        sb.append(JsonUtils.buildJsonParamByMapObject(authParams, "authInfo"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfoNoId(), "deviceInfo"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfoNoId(), "riskCtlInfo"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(params), "platformInfo"));
        sb.append(",");
        // A new random client key is made for every request and sent inside the encrypted body.
        String clientKey = SdkEncrypt.createRandomPass();
        sb.append(JsonUtils.buildJsonParamByStrObject(clientKey, "clientKey"));
        sb.append("}");
        // the client key is masked so it does not end up in the log
        LogUtils.d("SdkOpenApiNetHelper", "sendNetRequestWithErrorListener request param:"
                + (clientKey == null || clientKey.isEmpty() ? sb.toString() : sb.toString().replace(clientKey, "******")));
        // If encryption or request construction throws, the error reaches mErrorListener wrapped
        // in a VolleyError, and the method returns before anything is queued.
        try {
            String bizKey = sb.toString();
            String asyMapKey = PaySdkInitCoder.encryptByPublicKey(bizKey);
            HashMap<String, String> asyMap = new HashMap<String, String>();
            PaySdkInitCoder.getAsymMap(asyMap, asyMapKey);
            queryPayModeRequest = new CashierBeanRequest(Request.Method.POST, url, asyMap, createResponseListener(listener, cls), mErrorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(queryPayModeRequest, this);
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int type, NetDataListener<CashierBean> listener, Response.ErrorListener mErrorListener, Class<T> cls) {
        // Always returns null and sends no request.
        return null;
    }

    @Override
    public void sendNetRequest(Bundle bundle, int type, NetDataListener<CashierBean> listener, Class<T> cls) {

    }

}
