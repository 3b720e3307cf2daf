/*
 * Builds JSON request bodies for the password-free (single-click) payment service, encrypts them
 * and queues POST requests through Volley. The body is a hand-built string that opens with "{",
 * and each appender adds a comma only when something already follows that brace. sendNetRequest
 * sends id 1044 to sendAuthOpenRequest, which combines a password block or an IFAA block into a
 * symmetrically encrypted body for justOpenSingleClick.do. sendNetRequestWithErrorListener builds
 * a guide-open body of device, risk and platform data, encrypts it with the public key and posts
 * it to singleClickPayGuideOpen.do. Failures go back through the caller's listener.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySdkInitCoder;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanAssistRequest;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 免密支付相关接口
 */

public class SdkSingleClickAssistNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    /**
     * Static final, so it is read once from the ConfigNetwork singleton when the class
     * initialises, and every request URL below is built from it.
     */
    public static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle param, int netHelperId, NetDataListener<CashierBean> netListener, Class<T> clazz) {
        // Only id 1044 is handled; any other id sends nothing and never calls netListener.
        if (netHelperId == 1044) {
            sendAuthOpenRequest(param, netListener, clazz);
        }
    }

    /**
     * 开通免密支付请求
     */
    public final void sendAuthOpenRequest(Bundle param, NetDataListener<CashierBean> netListener, Class<T> clazz) {

        // Example: with no "ifaaMessage" in the bundle and an empty cache, the body is "{" +
        // authInfo + "}". With a bundle message and an empty cache, it is "{" + ifaaInfo + "}".
        // With a cached message, needUpdateAuthData and ifaaInfo are added.
        StringBuilder requestParams = new StringBuilder();
        requestParams.append("{");
        appendAuthInfo(param, requestParams);
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            // A length of 1 means only "{" has been written, because appendAuthInfo added nothing,
            // so no leading comma is needed.
            if (requestParams.length() > 1) {
                requestParams.append(",");
            }
            requestParams.append(JsonUtils.buildJsonParamByStrObject(true, "needUpdateAuthData"));
        }
        appendIfaaInfo(param, requestParams);
        requestParams.append("}");
        LogUtils.d("SdkSingleClickAssistNetHelper", "authOpenNetRequest request param built");

        HashMap<String, String> params = new HashMap<String, String>();
        CashierBeanAssistRequest request = null;
        try {
            // The plaintext is symmetrically encrypted, and getSymMap fills params with the
            // encrypted form that becomes the POST form data.
            SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(requestParams.toString()));
            request = new CashierBeanAssistRequest(
                    Request.Method.POST, sdkServiceUrl + "singleClickPay/justOpenSingleClick.do", params, createResponseListener(netListener, clazz), createErrorListener(netListener));
        } catch (Exception e) {
            // Encryption or request-building failures are logged and reported to netListener with
            // onUpdate(null).
            LogUtils.e(e.getMessage());
            if (netListener != null) {
                netListener.onUpdate(null);
            }
            return;
        }

        // Reached only when encryption and request construction succeeded, since the catch block
        // returns.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * The IFAA block is added when the bundle carries an "ifaaMessage" or the kernel cache holds a
     * non-empty message.
     */
    public final void appendIfaaInfo(Bundle param, StringBuilder requestParams) {
        String ifaaMessage = null;
        boolean needAdd = false;
        if (param.getString("ifaaMessage") != null) {
            needAdd = true;
            ifaaMessage = param.getString("ifaaMessage");
        }
        // The cached message is checked second, so it overrides the bundle's message when both
        // exist.
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            needAdd = true;
            ifaaMessage = PayKernelApplication.getIffaPayCacheMsg();
        }
        if (needAdd) {
            Map<String, Object> map = new HashMap<>();
            map.put("ifaaMessage", ifaaMessage);
            map.put("ifaaDeviceId", IfaaSdkHelper.getIfaaDeviceIdByType(1));
            // A fresh random UUID per call, so each request carries a distinct ifaaOutBizNo.
            map.put("ifaaOutBizNo", UUID.randomUUID().toString());
            map.put("ifaaVersion", KernelConfig.IFAA_VERSION);
            map.put("authType", "1");
            // Comma placement works the same way as in sendAuthOpenRequest: none when the builder
            // still holds only "{".
            if (requestParams.length() == 1) {
                requestParams.append(JsonUtils.buildJsonParamByMapObject(map, "ifaaInfo"));
            } else {
                requestParams.append(",");
                requestParams.append(JsonUtils.buildJsonParamByMapObject(map, "ifaaInfo"));
            }
        }
    }

    /**
     * The password block is written only when the bundle has no "ifaaMessage". The cache is not
     * consulted, so a cached IFAA message alone does not suppress it.
     */
    public final void appendAuthInfo(Bundle param, StringBuilder requestParams) {
        if (param.getString("ifaaMessage") == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("payPwd", param.getString("payPwd"));
            map.put("pwdType", param.getString("pwdType"));
            // encryptAlgorithm is sent only when the switch value is non-empty and pwdType is "1".
            if (!TextUtils.isEmpty(PaySwitchUtil.encryptAlgorithm) && "1".equals(param.getString("pwdType"))) {
                map.put("encryptAlgorithm", PaySwitchUtil.encryptAlgorithm);
            }
            map.put("supportSecurityKeyboard", PaySwitchUtil.getSupportSecurityKeyboard());
            requestParams.append(JsonUtils.buildJsonParamByMapObject(map, "authInfo"));

        }
    }

    public final Response.ErrorListener createErrorListener(final NetDataListener<CashierBean> netListener) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A NeedLogonError is only logged. It shows no toast and does not call
                // netListener. Every other error shows the helper's message and reports
                // onUpdate(null).
                boolean needLogon = error instanceof NeedLogonError;
                if (needLogon) {
                    LogUtils.d("SdkSingleClickAssistNetHelper", "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                if (netListener != null && !needLogon) {
                    netListener.onUpdate(null);
                }
            }
        };
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle param, int netHelperId, NetDataListener<CashierBean> netListener, Response.ErrorListener errorListener, Class<T> clazz) {
        // netHelperId is ignored; this method always targets the guide-open endpoint.
        Request<?> request = null;
        String url = sdkServiceUrl + "singleClickPay/singleClickPayGuideOpen.do";
        StringBuilder requestParams = new StringBuilder();
        requestParams.append("{");
        // sysInfo is always written first, so every later field is preceded by a comma.
        requestParams.append(JsonUtils.buildJsonParamByStrObject(param.getString("sysInfo"), "sysInfo"));

        requestParams.append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo"));

        requestParams.append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"));

        requestParams.append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));

        requestParams.append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(param), "platformInfo"));

        requestParams.append(",");
        // A new random key is generated for each request and sent inside the encrypted body.
        requestParams.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));

        requestParams.append("}");
        LogUtils.d("SdkSingleClickAssistNetHelper", "sendNetRequestWithErrorListener param built");

        HashMap<String, String> params = new HashMap<String, String>();
        try {
            // This body uses public-key encryption, unlike the symmetric scheme in
            // sendAuthOpenRequest.
            PaySdkInitCoder.getAsymMap(params, PaySdkInitCoder.encryptByPublicKey(requestParams.toString()));
            request = new CashierBeanAssistRequest(
                    Request.Method.POST, url, params, createResponseListener(netListener, clazz), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (errorListener != null) {
                // Build failures are wrapped in a VolleyError, so the caller handles them through
                // the same callback as network errors.
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle param, int netHelperId, NetDataListener<CashierBean> netListener, Response.ErrorListener errorListener, Class<T> clazz) {
        // Sends nothing and returns null.
        return null;
    }

}
