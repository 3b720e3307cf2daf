/*
 * Sends loan-protocol queries by two routes. sendNetRequestWithErrorListener builds the same
 * public-key-encrypted body as the pay-mode query and posts it to the frontCashier
 * queryLoanProtocolUrl path, sending failures to the caller's error listener. sendNetRequest sends
 * type 1035 to loanProtocolNetRequest. That method sends only the userNo, encrypted with the
 * symmetric scheme, to the loanPay path, and handles failures with createErrorListener. Both
 * routes parse responses with the inherited listener into cls and use the shared Volley queue
 * without caching.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySdkInitCoder;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台协议查询
 */
public class SdkProtocolQueNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public static final String TAG = "SdkProtocolQueNetHelper";
    /**
     * 请求地址
     */
    public static final String protocolServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequestWithErrorListener(Bundle params, int type, NetDataListener<CashierBean> listener, Response.ErrorListener mErrorListener, Class<T> cls){
        String url = null;

        CashierBeanRequest queryProtocolUrlRequest = null;

        // The frontCashier path differs from the loanPay path used by loanProtocolNetRequest
        // below, although both end in queryLoanProtocolUrl.do.
        url = protocolServiceUrl + "frontCashier/queryLoanProtocolUrl.do?";
        StringBuilder sb = new StringBuilder();
        Map<String, Object> authParams = new HashMap<String, Object>();

        // The fields and their order match the pay-mode query: authInfo, deviceInfo, riskCtlInfo,
        // platformType "02", platformInfo, then clientKey.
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
        // A fresh client key is made for each call and placed last in the body.
        String clientKey = SdkEncrypt.createRandomPass();
        sb.append(JsonUtils.buildJsonParamByStrObject(clientKey, "clientKey"));
        sb.append("}");
        // the client key is masked so it does not end up in the log
        LogUtils.d(TAG, "sendNetRequestWithErrorListener request param:"
                + (clientKey == null || clientKey.isEmpty() ? sb.toString() : sb.toString().replace(clientKey, "******")));
        // On failure the error goes to mErrorListener as a VolleyError, and the return keeps the
        // request from being queued.
        try {
            String bizKey = sb.toString();
            String asyMapKey = PaySdkInitCoder.encryptByPublicKey(bizKey);
            HashMap<String, String> asyMap = new HashMap<String, String>();
            PaySdkInitCoder.getAsymMap(asyMap, asyMapKey);
            queryProtocolUrlRequest = new CashierBeanRequest(Request.Method.POST, url, asyMap, createResponseListener(listener, cls), mErrorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(queryProtocolUrlRequest, this);
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int type, NetDataListener<CashierBean> listener, Response.ErrorListener mErrorListener, Class<T> cls) {
        // Always returns null; this helper sends no request by serial number.
        return null;
    }

    @Override
    public void sendNetRequest(Bundle bundle, int type, NetDataListener<CashierBean> listener, Class<T> cls) {
        // Only type 1035 is handled; for any other value nothing is sent and the listener is never
        // called.
        switch (type) {
            case 1035:
                loanProtocolNetRequest(bundle,listener, cls);
                break;
        }

    }

    /***
     * 借款协议查询网络请求
     * @param params
     */
    public final void loanProtocolNetRequest(Bundle params,NetDataListener<CashierBean> listener, Class<T> cls){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // The body carries a single field, {userNo}, taken from the bundle.
        sb.append(JsonUtils.buildJsonParamByStrObject(params.getString("userNo"),"userNo"));
        sb.append("}");
        // The body is logged in plain form before it is encrypted.
        LogUtils.d(TAG, "loanProtocolNetRequest request param:" + sb.toString());
        CashierBeanRequest queryProtocolUrlRequest = null;
        try {
            // The symmetric scheme in SdkEncrypt is used here, not the public-key scheme used by
            // sendNetRequestWithErrorListener, and the request parameters come from getSymMap.
            String bizKey = SdkEncrypt.symEncrypt(sb.toString());
            HashMap<String, String> symMap = new HashMap<String, String>();
            SdkEncrypt.getSymMap(symMap, bizKey);
            String url = protocolServiceUrl + "loanPay/queryLoanProtocolUrl.do?";
            // Network errors for this route are handled by createErrorListener rather than by a
            // listener the caller passes in.
            queryProtocolUrlRequest = new CashierBeanRequest(Request.Method.POST, url, symMap, createResponseListener(listener, cls), createErrorListener(listener));
        } catch (Exception e) {
            // The exception is only logged, and the method goes on to the queue call.
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(queryProtocolUrlRequest, this);
    }

    /**
     * Builds the error listener for the loanPay route. It first dismisses the shared progress view
     * so the spinner closes on any error. A NeedLogonError is only logged, with no message shown;
     * every other error is shown as a toast using the text VolleyErrorHelper derives from it.
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<CashierBean> listener){
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
               LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (volleyError instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + volleyError.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        };
        return mErrorListener;
    }
}
