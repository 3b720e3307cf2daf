/*
 * Builds and sends the transfer cashier's network calls. Each call assembles a JSON body by hand
 * from values in an Android Bundle, encrypts it, and queues a POST through the shared Volley
 * controller without caching, passing this helper along with the request. sendNetRequest picks the
 * payment, SMS-send or SMS-payment submitter from a scene code. sendNetRequestWithErrorListener
 * opens the cashier with a public-key encrypted body and an error listener supplied by the caller.
 * Every request shown here parses replies through buildSuccessListener into the caller's
 * responseClass and delivers a CashierBean to the NetDataListener; the two error listener builders
 * differ in whether that listener hears about failures.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.net;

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
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 转账收银台网络请求
 *
 * @param <T> 响应数据类型
 */
public class SdkChannelNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public static final String TAG = SdkChannelNetHelper.class.getSimpleName();

    /**
     * Builds the success listener for every request in this class. The raw JSON of the reply is
     * parsed with fastjson into responseClass, attached to the same CashierBean with
     * setResponseData, and then that bean is passed on.
     */
    public final Response.Listener<CashierBean> buildSuccessListener(final NetDataListener<CashierBean> callback, final Class<T> responseClass) {
        return new Response.Listener<CashierBean>() {
            @Override
            public void onResponse(CashierBean response) {
                // With no callback the reply is dropped, so a caller may pass null to fire and
                // forget.
                if (callback == null) {
                    return;
                }
                // A null reply is reported as onUpdate(null). The parse failure below reports the
                // same way, so the listener cannot tell the two cases apart.
                if (response == null) {
                    callback.onUpdate(null);
                    return;
                }
                // A bean with no JSON object returns here without calling the callback at all, so
                // the listener is never notified for this case.
                if (response.getJsonObject() == null) {
                    return;
                }
                // The whole reply body is written to the log before parsing.
                LogUtils.i("volley", "request　observer  :" + response.getJsonObject().toString());
                try {
                    // Any exception from parsing or from the callback itself falls into the catch.
                    // If onUpdate(response) throws, the listener is then called a second time with
                    // null.
                    T data = JSON.parseObject(response.getJsonObject().toString(), responseClass);
                    response.setResponseData(data);
                    callback.onUpdate(response);
                } catch (Exception e) {
                    callback.onUpdate(null);
                }
            }
        };
    }

    /**
     * Builds an error listener that only gives user feedback. It dismisses the shared progress
     * view and shows a toast built from the Volley error, while NeedLogonError is only logged. It
     * does not call onUpdate, so callers learn of the failure only through the toast.
     */
    public final Response.ErrorListener buildToastErrorListener(final NetDataListener<CashierBean> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressView.getInstance().dismissProgress();
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
            }
        };
    }

    /**
     * Builds an error listener that both informs the user and reports to the caller. It toasts
     * every error except NeedLogonError, then wraps the error in a fresh CashierBean and delivers
     * it through onUpdate. Unlike buildToastErrorListener, it leaves the progress view to the
     * caller.
     */
    public final Response.ErrorListener buildCallbackErrorListener(final NetDataListener<CashierBean> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                boolean isLogonError = (error instanceof NeedLogonError);
                if (isLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                // Logon errors are never forwarded, so a listener sees an error bean only for the
                // other failure types.
                if (callback == null || isLogonError) {
                    return;
                }
                // The error bean carries only the error; no response data is set, so listeners
                // should check for the error before reading data.
                CashierBean errorData = new CashierBean();
                errorData.setError(error);
                callback.onUpdate(errorData);
            }
        };
    }

    /**
     * Submits a password or biometric payment. The body holds the order fields, optional
     * encryption and biometric fields, a one-element payMode array, and the certificate flags. It
     * is encrypted with SdkEncrypt and posted to submitTransPays.do, and failures reach the
     * callback through buildCallbackErrorListener.
     */
    public final void requestPayment(Bundle bundle, NetDataListener<CashierBean> callback, Class<T> responseClass) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("rate"), "rate"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payPwd"), "payPwd"));
        // encryptAlgorithm is added only when the global switch has a value and the bundle's
        // simplePass is the string "1". Any other simplePass value, or a missing one, leaves the
        // field out.
        if (!TextUtils.isEmpty(PaySwitchUtil.encryptAlgorithm)
                && "1".equals(bundle.getString("simplePass"))) {
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.encryptAlgorithm, "encryptAlgorithm"));
        }
        // A cached biometric message overrides any ifaaMessage already in the bundle. It is
        // written into the bundle first so that the next block sends it, and needUpdateAuthData is
        // set to true only in this case. Reordering these two blocks would drop the cached message
        // from the request.
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            bundle.putString("ifaaMessage", PayKernelApplication.getIffaPayCacheMsg());
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(true, "needUpdateAuthData"));
        }
        // The biometric fields go out together. They are the message, the device id for type 1, a
        // fresh random UUID as the out-business number on every call, and the kernel's IFAA
        // version.
        if (bundle.getString("ifaaMessage") != null) {
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("ifaaMessage"), "ifaaMessage"));
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(IfaaSdkHelper.getIfaaDeviceIdByType(1), "ifaaDeviceId"));
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(UUID.randomUUID().toString(), "ifaaOutBizNo"));
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(KernelConfig.IFAA_VERSION, "ifaaVersion"));
        }

        // payMode is a list of JSON strings. List.toString joins them inside brackets, so one
        // entry becomes "[{...}]", and two entries become "[{...}, {...}]".
        List<String> payMode = new ArrayList<String>();
        Map<String, Object> pmObj = new HashMap<String, Object>();
        pmObj.put("rcsCode", bundle.getString("rcsCode"));
        pmObj.put("providerCode", bundle.getString("providerCode"));
        pmObj.put("payTypeCode", bundle.getString("payTypeCode"));
        pmObj.put("payChannelCode", bundle.getString("payChannelCode"));
        // Bundle.getLong returns 0 when payMoney is absent, so a missing amount is sent as 0
        // rather than failing.
        pmObj.put("payMoney", bundle.getLong("payMoney"));
        // Card details are attached only for a non-empty quickAuthId, and bankName travels with it
        // even if that value is null.
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))){
            pmObj.put("quickAuthId", bundle.getString("quickAuthId"));
            pmObj.put("bankName", bundle.getString("bankName"));
        }
        payMode.add(JSON.toJSONString(pmObj));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStr(payMode.toString(), "payMode"));

        builder.append(",");
        // The needCert flag sent comes from the "needCert" key, but the certSign block below
        // depends on the separate "isNeedCert" key. Callers must set both for a certificate-signed
        // request.
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));
        if (bundle.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSign = new HashMap<String, Object>();
            certSign.put("sn", bundle.getString("sn"));
            certSign.put("signData", bundle.getString("signData"));
            certSign.put("signValue", bundle.getString("signValue"));
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByMapObject(certSign, "certSign"));
        }
        builder.append("}");
        LogUtils.d(TAG, "paymentNetRequest request param built");
        CashierBeanRequest request = null;
        String param = builder.toString();
        HashMap<String, String> symMap = new HashMap<String, String>();
        try {
            String symdata = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(symMap,symdata);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "pays/submitTransPays.do?",
                    symMap, buildSuccessListener(callback, responseClass), buildCallbackErrorListener(callback));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    public final void requestPlaceholder(Bundle bundle, NetDataListener<CashierBean> callback, Class<T> responseClass) {
    }

    /**
     * Confirms a payment with an SMS code and posts it to validateSmsAndTransPays.do. The body
     * carries the signature fields, smsInfo and a payMode array of one or two entries, and
     * failures are delivered to the callback.
     */
    public final void requestSmsPayment(Bundle bundle, NetDataListener<CashierBean> callback, Class<T> responseClass) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("rate"), "rate"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("uuidStr"), "uuidStr"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signature"), "signature"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signTime"), "signTime"));

        List<String> payMode = new ArrayList<String>();
        Map<String, Object> pmObj = new HashMap<String, Object>();
        pmObj.put("rcsCode", bundle.getString("rcsCode"));
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            pmObj.put("quickAuthId", bundle.getString("quickAuthId"));
        }
        pmObj.put("providerCode", bundle.getString("providerCode"));
        pmObj.put("payTypeCode", bundle.getString("payTypeCode"));
        pmObj.put("payChannelCode", bundle.getString("payChannelCode"));
        pmObj.put("payMoney", bundle.getLong("payMoney"));
        payMode.add(JSON.toJSONString(pmObj));

        // A SalesModeBean under the "salseMode" key adds a second payMode entry for the sales
        // activity. Without it the array has only the payment entry.
        SalesModeBean salesModeBean = bundle.getParcelable("salseMode");
        Map<String, Object> serviceMap = new HashMap<String, Object>();
        if (salesModeBean != null) {
            // Long.parseLong throws NumberFormatException for a null or non-numeric salesAmount.
            // That exception is not caught in this method.
            serviceMap.put("payMoney", Long.parseLong(salesModeBean.getSalesAmount()));
            serviceMap.put("payChannelCode", salesModeBean.getPayChannelCode());
            serviceMap.put("payTypeCode", salesModeBean.getPayTypeCode());
            serviceMap.put("providerCode", salesModeBean.getProviderCode());
            serviceMap.put("rcsCode", salesModeBean.getRcsCode());
            serviceMap.put("activityCode", salesModeBean.getActivityCode());
            payMode.add(JSON.toJSONString(serviceMap));
        }


        // The four SMS fields are always sent. Absent bundle values go in as null map entries.
        Map<String, Object> smsInfo = new HashMap<String, Object>();
        smsInfo.put("smsType", bundle.getString("smsType"));
        smsInfo.put("smsCode", bundle.getString("smsCode"));
        smsInfo.put("smsSessionId", bundle.getString("smsSessionId"));
        smsInfo.put("paySerialNum", bundle.getString("paySerialNum"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByMapObject(smsInfo, "smsInfo"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStr(payMode.toString(), "payMode"));

        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));
        if (bundle.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSign = new HashMap<String, Object>();
            certSign.put("sn", bundle.getString("sn"));
            certSign.put("signData", bundle.getString("signData"));
            certSign.put("signValue", bundle.getString("signValue"));
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByMapObject(certSign, "certSign"));
        }
        builder.append("}");
        LogUtils.d(TAG, "smsPaymentNetRequest request param built");
        String param = builder.toString();
        HashMap<String, String> symMap = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            String symdata = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(symMap,symdata);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "pays/validateSmsAndTransPays.do?",
                    symMap, buildSuccessListener(callback, responseClass), buildCallbackErrorListener(callback));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Asks the server to send a payment SMS through sendTransSms.do. Unlike the two payment
     * submitters, failures use buildToastErrorListener, so the callback hears only about
     * successful replies.
     */
    public final void requestSmsSend(Bundle bundle, NetDataListener<CashierBean> callback, Class<T> responseClass) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType"));

        List<String> payMode = new ArrayList<String>();
        Map<String, Object> pmObj = new HashMap<String, Object>();
        pmObj.put("rcsCode", bundle.getString("rcsCode"));
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            pmObj.put("quickAuthId", bundle.getString("quickAuthId"));
            pmObj.put("bankName", bundle.getString("bankName"));
        }
        pmObj.put("providerCode", bundle.getString("providerCode"));
        pmObj.put("payTypeCode", bundle.getString("payTypeCode"));
        pmObj.put("payChannelCode", bundle.getString("payChannelCode"));
        // quickPayScene appears only in this request's payMode entry.
        pmObj.put("quickPayScene", bundle.getString("quickPayScene"));
        pmObj.put("payMoney", bundle.getLong("payMoney"));
        payMode.add(JSON.toJSONString(pmObj));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStr(payMode.toString(), "payMode"));
        builder.append("}");
        // This request logs its full plain parameter string before encryption, while the payment
        // requests log only that the body was built.
        LogUtils.d(TAG, "smsSendNetRequest request param:" + builder.toString());
        String param = builder.toString();
        HashMap<String, String> symMap = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            String symdata = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(symMap,symdata);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "sdkSendSms/sendTransSms.do?",
                    symMap, buildSuccessListener(callback, responseClass), buildToastErrorListener(callback));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Routes by scene code: 1000, 1001 for payment, 1002 for SMS send and 1003 for SMS payment.
     * Any other code matches no case, so nothing is sent and the callback is never called.
     */
    @Override
    public void sendNetRequest(Bundle intentData, int sceneType, NetDataListener<CashierBean> callback, Class<T> responseClass) {
        switch (sceneType) {
            case 1000:
                requestPlaceholder(intentData, callback, responseClass);
                break;
            case 1001:
                requestPayment(intentData, callback, responseClass);
                break;
            case 1002:
                requestSmsSend(intentData, callback, responseClass);
                break;
            case 1003:
                requestSmsPayment(intentData, callback, responseClass);
                break;
        }
    }

    /**
     * Opens the cashier for an order and returns the endpoint URL whether or not a request was
     * queued. The caller's errorListener handles network failures, and it is also called directly
     * when building the request throws.
     */
    @Override
    public String sendNetRequestWithErrorListener(Bundle bundle, NetDataListener<CashierBean> callback, Response.ErrorListener errorListener, Class<T> responseClass) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl + "showCashier/sdkTransShowCashier.do?";
        CashierBeanRequest request = null;
        StringBuilder builder = new StringBuilder();
        // authInfo wraps only the bundle's orderInfo string, nested as an object under the
        // "authInfo" key.
        Map<String, Object> authInfo = new HashMap<String, Object>();
        builder.append("{");
        authInfo.put("orderInfo", bundle.getString("orderInfo"));
        builder.append(JsonUtils.buildJsonParamByMapObject(authInfo, "authInfo"));
        builder.append(",");
        // Device, risk-control and platform maps come from the builder methods of
        // SdkNetDataHelperBuilder, and platformInfo is built from the same bundle.
        builder.append(JsonUtils.buildJsonParamByMapObject(buildDeviceInfo(), "deviceInfo"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByMapObject(buildRiskCtlInfo(), "riskCtlInfo"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByMapObject(buildPlatformInfo(bundle), "platformInfo"));
        builder.append(",");
        // A new clientKey is generated with SdkEncrypt.createRandomPass on every call and travels
        // inside the encrypted body.
        builder.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        builder.append("}");
        LogUtils.d(TAG, "sendNetRequestWithErrorListener request param built");

        String param = builder.toString();
        HashMap<String, String> reqMap = new HashMap<String, String>();
        try {
            // This body is encrypted with PaySdkInitCoder's public-key routine, while the other
            // requests here use SdkEncrypt's symmetric routine.
            String asymData = PaySdkInitCoder.encryptByPublicKey(param);
            PaySdkInitCoder.getAsymMap(reqMap, asymData);
            request = new CashierBeanRequest(Request.Method.POST, url,
                    reqMap, buildSuccessListener(callback, responseClass), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // On an encryption or request-building failure the exception is wrapped in a
            // VolleyError and handed to errorListener synchronously. The method then returns
            // before anything is queued, and a null listener means the failure is only logged.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return url;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        return url;
    }
}
