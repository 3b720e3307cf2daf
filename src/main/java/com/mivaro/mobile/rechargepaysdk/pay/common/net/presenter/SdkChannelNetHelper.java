/*
 * Builds and sends the recharge cashier's network calls: opening the cashier, sending an SMS code,
 * submitting payment with or without an SMS code, and validating a slider puzzle. Each send method
 * assembles a JSON string by hand from a Bundle, encrypts it into a form map, and wraps it in the
 * recharge CashierBeanRequest posted to a path under ConfigNetwork's sdkServiceUrl. The request is
 * then queued through VolleyRequestController; the cashier call queues only if encryption
 * succeeds. Responses reach the caller's NetDataListener through createSuccessListener, which
 * parses them into the given clazz. Failures go through one of two error listeners or, for the
 * cashier call, a listener the caller supplies, and sendNetRequest picks a send method from a Strs
 * request code.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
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
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Description:支付模块网络请求类
 */
public class SdkChannelNetHelper<T> extends NetDataHelper {
    public static final String TAG = SdkChannelNetHelper.class.getSimpleName();

    /**
     * 请求成功时按传入类型解析响应数据并回调，解析失败时回调null
     */
    public final Response.Listener<CashierBean> createSuccessListener
    (final NetDataListener<CashierBean> dataListener, final Class<T> clazz) {
        return new Response.Listener<CashierBean>() {
            @Override
            public void onResponse(CashierBean base) {

                // With no dataListener the response is dropped entirely.
                if (dataListener != null) {
                    // A null bean is reported as null, but a bean with no JSON object returns
                    // without any callback, so the caller hears nothing in that case.
                    if (base == null) {
                        dataListener.onUpdate(null);
                        return;
                    }
                    if (base.getJsonObject() == null) {
                        return;
                    }
                    // The full response JSON is logged at info level.
                    LogUtils.i("volley", "request　observer  :" + base.getJsonObject().toString());
                    // The raw JSON is re-parsed with fastjson into clazz and stored on the same
                    // bean before it is passed on. The try also covers the callback, so an
                    // exception from parsing or from onUpdate ends with onUpdate(null).
                    try {
                        base.setResponseData(JSON.parseObject(base.getJsonObject().toString(), clazz));
                        dataListener.onUpdate(base);
                    } catch (Exception e) {
                        dataListener.onUpdate(null);
                    }
                }
            }
        };
    }

    /**
     * 错误监听统一对错误进行toast提示，对于NEEDLOGON的错误作特殊处理
     */
    public final Response.ErrorListener createErrorToastListener(final NetDataListener<CashierBean> dataListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Progress is dismissed for every error here, login errors included; the callback
                // listener below never dismisses it.
                ProgressView.getInstance().dismissProgress();
                // A login error is only logged and every other error becomes a toast. dataListener
                // is never told of the failure, so callers using this listener must not wait for
                // an error callback.
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
            }
        };
    }

    /**
     * 错误监听统一对错误进行toast提示，并将错误类型回调，对于NEEDLOGON的错误作特殊处理
     */
    public final Response.ErrorListener createErrorCallbackListener
    (final NetDataListener<CashierBean> dataListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a non-login error reaches the caller, as a new CashierBean carrying the
                // VolleyError. onUpdate thus gets a non-null bean whose error is set instead of a
                // parsed response.
                boolean isNoLogin = false;
                if (error instanceof NeedLogonError) {
                    isNoLogin = true;
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                if (dataListener != null && !isNoLogin) {
                    CashierBean base = new CashierBean();
                    base.setError(error);
                    dataListener.onUpdate(base);
                }
            }
        };
    }

    /**
     * 请求下单上送参数
     */
    public final void sendPaymentRequest(Bundle params, NetDataListener<CashierBean> dataListener, final Class<T> clazz) {
        // The body is concatenated by hand, so each field after the first needs a leading comma
        // and the closing brace comes last. Field order is payOrderId, orderType, rate,
        // installment, simplePass, payPwd, then the optional fields.
        StringBuilder payDataFieldsSBOuter = new StringBuilder();
        payDataFieldsSBOuter.append("{");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("payOrderId"), "payOrderId"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("orderType"), "orderType"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("rate"), "rate"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("installment"), "installment"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("simplePass"), "simplePass"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("payPwd"), "payPwd"));

        // encryptAlgorithm is sent only when the switch holds a non-empty value and simplePass is
        // exactly "1"; for "0" or null it is left out.
        if (!TextUtils.isEmpty(PaySwitchUtil.encryptAlgorithm) && "1".equals(params.getString("simplePass"))) {
            payDataFieldsSBOuter.append(",");
            payDataFieldsSBOuter.append(JsonUtils
                    .buildJsonParamByStrObject(PaySwitchUtil.encryptAlgorithm, "encryptAlgorithm"));
        }

        // 存在缓存的IFAA支付信息时一并上送，并要求更新认证数据
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            // This writes into the caller's Bundle, overwriting any ifaaMessage it held. It must
            // come before the check below so that a cached message also brings in the four IFAA
            // fields.
            params.putString("ifaaMessage", PayKernelApplication.getIffaPayCacheMsg());
            payDataFieldsSBOuter.append(",");
            payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByStrObject(true, "needUpdateAuthData"));
        }

        // Runs for a message from either the caller or the cache. ifaaOutBizNo is a fresh random
        // UUID, so two submissions of the same order carry different values.
        if (params.getString("ifaaMessage") != null) {
            payDataFieldsSBOuter.append(",");
            payDataFieldsSBOuter.append(JsonUtils
                    .buildJsonParamByStrObject(params.getString("ifaaMessage"), "ifaaMessage"));
            payDataFieldsSBOuter.append(",");
            payDataFieldsSBOuter.append(JsonUtils
                    .buildJsonParamByStrObject(IfaaSdkHelper.getIfaaDeviceIdByType(1), "ifaaDeviceId"));
            payDataFieldsSBOuter.append(",");
            payDataFieldsSBOuter.append(JsonUtils
                    .buildJsonParamByStrObject(UUID.randomUUID().toString(), "ifaaOutBizNo"));
            payDataFieldsSBOuter.append(",");
            payDataFieldsSBOuter.append(JsonUtils
                    .buildJsonParamByStrObject(KernelConfig.IFAA_VERSION, "ifaaVersion"));
        }

        // payMode is a list holding one JSON string, and its toString gives bracketed text such as
        // [{"payMoney":100,...}] for the payMode key. Key order inside follows the HashMap and is
        // not fixed. Bundle.getLong returns 0 when payMoney is absent, so a missing amount is sent
        // as 0.
        List payModeParams = new ArrayList();
        Map payModeParamsMap = new HashMap();
        payModeParamsMap.put("rcsCode", params.getString("rcsCode"));
        payModeParamsMap.put("providerCode", params.getString("providerCode"));
        payModeParamsMap.put("payTypeCode", params.getString("payTypeCode"));
        payModeParamsMap.put("payChannelCode", params.getString("payChannelCode"));
        payModeParamsMap.put("payMoney", params.getLong("payMoney"));
        // quickAuthId and bankName are added together, and only for a non-empty quickAuthId, so a
        // payment without one sends neither.
        if (!TextUtils.isEmpty(params.getString("quickAuthId"))) {
            payModeParamsMap.put("quickAuthId", params.getString("quickAuthId"));
            payModeParamsMap.put("bankName", params.getString("bankName"));
        }
        payModeParams.add(JSON.toJSONString(payModeParamsMap));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByStr(payModeParams.toString(), "payMode"));
        payDataFieldsSBOuter.append("}");
        // 请求参数含支付密码，不写入日志
        LogUtils.d(TAG, "paymentNetRequest request param built");
        String data = payDataFieldsSBOuter.toString();
        Map noPswMap1 = new HashMap();
        CashierBeanRequest request = null;
        try {
            // The plaintext JSON is symmetrically encrypted, and getSymMap fills the map that
            // becomes the POST form. An exception here is only logged.
            SdkEncrypt.getSymMap(noPswMap1, SdkEncrypt.symEncrypt(data));
            // Payment failures use the callback error listener, so the caller gets a bean with its
            // error set as well as the toast.
            request = new CashierBeanRequest(
                    Request.Method.POST, ConfigNetwork.getInstance()
                    .sdkServiceUrl + "recharge/submit.do?", noPswMap1,
                    createSuccessListener(dataListener, clazz),
                    createErrorCallbackListener(dataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        // Queued without cache, with this helper passed as the second argument; every send method
        // ends with this same call.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkChannelNetHelper.this);
    }

    /**
     * 请求滑动验证参数
     */
    public final void sendScrollVerifyRequest(Bundle params, NetDataListener<CashierBean> dataListener, final Class<T> clazz) {

        // Sends only payOrderId and the slider token, and unlike the payment calls it logs the
        // full parameter string.
        StringBuilder payDataFieldsSBOuter = new StringBuilder();
        payDataFieldsSBOuter.append("{");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("payOrderId"), "payOrderId"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("token"), "token"));
        payDataFieldsSBOuter.append("}");
        LogUtils.d(TAG, "scrollVerifyNetRequest request param:" + payDataFieldsSBOuter.toString());
        String data = payDataFieldsSBOuter.toString();
        Map noPswMap = new HashMap();
        CashierBeanRequest request = null;
        try {
            SdkEncrypt.getSymMap(noPswMap, SdkEncrypt.symEncrypt(data));
            // Uses the toast error listener, so a failed verification reaches the user only as a
            // toast and dataListener gets no error bean.
            request = new CashierBeanRequest(
                    Request.Method.POST, ConfigNetwork.getInstance()
                    .sdkServiceUrl + "sliderPuzzle/validate.do?", noPswMap,
                    createSuccessListener(dataListener, clazz),
                    createErrorToastListener(dataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkChannelNetHelper.this);
    }


    /**
     * 请求下单(短信支付)上送参数
     */
    public final void sendSmsPaymentRequest(Bundle params, NetDataListener<CashierBean> dataListener, final Class<T> clazz) {
        StringBuilder payDataFieldsSBOuter = new StringBuilder();
        payDataFieldsSBOuter.append("{");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("payOrderId"), "payOrderId"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("orderType"), "orderType"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("rate"), "rate"));
        payDataFieldsSBOuter.append(",");
        // uuidStr, signature and signTime are copied as given from the Bundle; nothing is signed
        // here.
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("uuidStr"), "uuidStr"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("signature"), "signature"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByStrObject(params.getString("signTime"), "signTime"));

        List payModeParams = new ArrayList();
        Map payModeParamsMap = new HashMap();
        payModeParamsMap.put("rcsCode", params.getString("rcsCode"));
        if (!TextUtils.isEmpty(params.getString("quickAuthId"))) {
            payModeParamsMap.put("quickAuthId", params.getString("quickAuthId"));
            payModeParamsMap.put("bankName", params.getString("bankName"));
        }
        payModeParamsMap.put("providerCode", params.getString("providerCode"));
        payModeParamsMap.put("payTypeCode", params.getString("payTypeCode"));
        payModeParamsMap.put("payChannelCode", params.getString("payChannelCode"));
        payModeParamsMap.put("payMoney", params.getLong("payMoney"));
        payModeParams.add(JSON.toJSONString(payModeParamsMap));
        // The Bundle key is spelled "salseMode" and must match the sender's key exactly. When a
        // SalesModeBean is present a second JSON string is appended, so payMode holds two entries,
        // such as [{main fields}, {"payMoney":50,...,"activityCode":...}].
        SalesModeBean salesModeBean = params.getParcelable("salseMode");
        Map salesModeBeanMap = new HashMap();
        if (salesModeBean != null) {
            // salesAmount must be a decimal integer string. Otherwise Long.parseLong throws
            // NumberFormatException out of this method before any request is built, since this
            // step lies outside the try.
            salesModeBeanMap.put("payMoney", Long.parseLong(salesModeBean.getSalesAmount()));
            salesModeBeanMap.put("payChannelCode", salesModeBean.getPayChannelCode());
            salesModeBeanMap.put("payTypeCode", salesModeBean.getPayTypeCode());
            salesModeBeanMap.put("providerCode", salesModeBean.getProviderCode());
            salesModeBeanMap.put("rcsCode", salesModeBean.getRcsCode());
            salesModeBeanMap.put("activityCode", salesModeBean.getActivityCode());
            payModeParams.add(JSON.toJSONString(salesModeBeanMap));
        }
        // The four SMS fields go into a nested smsInfo object rather than the top level of the
        // body.
        Map<String, Object> map = new HashMap<>();
        map.put("smsType", params.getString("smsType"));
        map.put("smsCode", params.getString("smsCode"));
        map.put("smsSessionId", params.getString("smsSessionId"));
        map.put("paySerialNum", params.getString("paySerialNum"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByMapObject(map, "smsInfo"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByStr(payModeParams.toString(), "payMode"));
        payDataFieldsSBOuter.append("}");
        // 请求参数含短信验证码，不写入日志
        LogUtils.d(TAG, "smsPaymentNetRequest request param built");
        String data = payDataFieldsSBOuter.toString();
        Map noPswMap1 = new HashMap();
        CashierBeanRequest request = null;
        try {
            SdkEncrypt.getSymMap(noPswMap1, SdkEncrypt.symEncrypt(data));
            // Posts to validateSms.do with the callback error listener, like sendPaymentRequest,
            // so the caller also receives error beans.
            request = new CashierBeanRequest(
                    Request.Method.POST, ConfigNetwork.getInstance().
                    sdkServiceUrl + "recharge/validateSms.do?", noPswMap1,
                    createSuccessListener(dataListener, clazz),
                    createErrorCallbackListener(dataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkChannelNetHelper.this);
    }

    /**
     * 请求短信发送上送参数
     */
    public final void sendSmsRequest(Bundle params, NetDataListener<CashierBean> dataListener, final Class<T> clazz) {
        StringBuilder payDataFieldsSBOuter = new StringBuilder();
        payDataFieldsSBOuter.append("{");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("payOrderId"), "payOrderId"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("smsType"), "smsType"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject(params.getString("orderType"), "orderType"));

        List payModeParams = new ArrayList();
        Map payModeParamsMap = new HashMap();
        payModeParamsMap.put("rcsCode", params.getString("rcsCode"));
        if (!TextUtils.isEmpty(params.getString("quickAuthId"))) {
            payModeParamsMap.put("quickAuthId", params.getString("quickAuthId"));
            payModeParamsMap.put("bankName", params.getString("bankName"));
        }
        payModeParamsMap.put("providerCode", params.getString("providerCode"));
        payModeParamsMap.put("payTypeCode", params.getString("payTypeCode"));
        payModeParamsMap.put("payChannelCode", params.getString("payChannelCode"));
        // Only this request puts quickPayScene into payMode; the payment submissions do not send
        // it.
        payModeParamsMap.put("quickPayScene", params.getString("quickPayScene"));
        payModeParamsMap.put("payMoney", params.getLong("payMoney"));
        payModeParams.add(JSON.toJSONString(payModeParamsMap));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByStr(payModeParams.toString(), "payMode"));
        payDataFieldsSBOuter.append("}");
        // The whole SMS-send body is logged in plain text before encryption.
        LogUtils.d(TAG, "smsSendNetRequest request param:" + payDataFieldsSBOuter.toString());
        String data = payDataFieldsSBOuter.toString();
        Map noPswMap2 = new HashMap();
        CashierBeanRequest request = null;
        try {
            SdkEncrypt.getSymMap(noPswMap2, SdkEncrypt.symEncrypt(data));
            // Uses the toast error listener, so a failed send shows a toast and dataListener gets
            // no callback.
            request = new CashierBeanRequest(
                    Request.Method.POST, ConfigNetwork.getInstance()
                    .sdkServiceUrl + "recharge/sendSms.do?", noPswMap2,
                    createSuccessListener(dataListener, clazz),
                    createErrorToastListener(dataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkChannelNetHelper.this);
    }

    /**
     * Maps Strs NETHELP codes to send methods: 0x3ea sends an SMS, 0x3e9 submits payment, 0x3eb
     * submits the SMS payment and 0x3ec validates the slider. Any other code returns without a
     * request or callback.
     */
    public void sendNetRequest(Bundle params, int requestCode, NetDataListener<CashierBean> dataListener, Class<T> clazz) {
        switch (requestCode) {
            case Strs.NETHELP_SENDSMS_CODE:
                sendSmsRequest(params, dataListener, clazz);
                break;
            case Strs.NETHELP_PAYMENT_CODE:
                sendPaymentRequest(params, dataListener, clazz);
                break;
            case Strs.NETHELP_VALIDASMSPAY_CODE:
                sendSmsPaymentRequest(params, dataListener, clazz);
                break;
            case Strs.NETHELP_SCROLLVERIFY_CODE:
                sendScrollVerifyRequest(params, dataListener, clazz);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the recharge cashier and returns its URL whether or not the request was queued. The
     * caller's errorListener is used directly, so neither the toast nor the callback wrapper
     * applies here.
     */
    public String sendNetRequestWithErrorListener(Bundle requestParams,
                                                  NetDataListener<CashierBean> dataListener, Response.ErrorListener errorListener, Class<T> clazz) {

        String serviceUrl = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder payDataFieldsSBOuter = new StringBuilder();
        Map<String, Object> orderInfoParams = new HashMap<>();
        payDataFieldsSBOuter.append("{");
        String cashierUrl = serviceUrl + "recharge/showCashier.do?";

        // The orderInfo string is nested as {"orderInfo":...} under authInfo instead of being a
        // top-level field.
        orderInfoParams.put(Strs.ORDERINFOKEY, requestParams.getString(Strs.ORDERINFOKEY));
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByMapObject(orderInfoParams, Strs.AUTH_INFO));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"));
        payDataFieldsSBOuter.append(",");
        // platformType is the fixed literal "02" on every cashier request.
        payDataFieldsSBOuter.append(JsonUtils
                .buildJsonParamByStrObject("02", "platformType"));
        payDataFieldsSBOuter.append(",");
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(requestParams), "platformInfo"));
        payDataFieldsSBOuter.append(",");
        // A new random clientKey is made on each call and sent inside the encrypted body.
        payDataFieldsSBOuter.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        payDataFieldsSBOuter.append("}");
        // 请求参数含客户端密钥，不写入日志
        LogUtils.d(TAG, "sendNetRequestWithErrorListener request param built");
        String data = payDataFieldsSBOuter.toString();
        Map noPswMap3 = new HashMap();
        CashierBeanRequest request = null;
        try {
            // Unlike the other requests, this body is encrypted by PaySdkInitCoder with its public
            // key and packed by getAsymMap, not by SdkEncrypt's symmetric path.
            PaySdkInitCoder.getAsymMap(noPswMap3, PaySdkInitCoder.encryptByPublicKey(data));

            request = new CashierBeanRequest(Request.Method.POST, cashierUrl, noPswMap3, createSuccessListener(dataListener, clazz), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // On an encryption failure the exception is wrapped in a VolleyError for
            // errorListener, and the method returns before queueing anything. With a null
            // errorListener the failure is only logged.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return cashierUrl;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkChannelNetHelper.this);
        return cashierUrl;
    }

}
