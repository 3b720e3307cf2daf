/*
 * Builds and sends the fast-pay network calls: opening the service, paying, paying with an SMS
 * code, querying status, requesting an SMS, plus a cashier display call. Each sender writes a JSON
 * object by hand into a StringBuilder from Bundle values and from device, risk and platform maps
 * inherited from SdkNetDataHelperBuilder. It passes the result through SdkEncrypt or
 * PaySdkInitCoder into a form map, wraps that in a POST CashierBeanRequest and queues it on the
 * shared VolleyRequestController. Replies are mapped through createResponseListener with the
 * caller's class, and failures reach the caller as a CashierBean carrying the error.
 * sendNetRequest dispatches numeric request types to these senders.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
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
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * T is the class replies are mapped to; each sender passes its Class<T> straight to
 * createResponseListener.
 */
public class FastPayNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    /**
     * This value is read once, when the class is initialized. Methods that call
     * ConfigNetwork.getInstance() at send time see any later change to the URL; this field
     * does not.
     */
    public static final String sdkServiceUrl = ConfigNetwork.getInstance()
            .sdkServiceUrl;

    public static final String TAG = "FastPayNetHelper";

    @Override
    public void sendNetRequest(Bundle bundle, int requestType,
                               NetDataListener<CashierBean> listener, Class<T> clsT) {
        // 1036 opens fast pay, 1026 pays, 1027 queries status, 1029 pays with an SMS code, and
        // 1030 requests an SMS. Any other value falls to default, so nothing is sent and the
        // listener is never called.
        switch (requestType) {
            case 1036:
                sendOpenFastPayRequest(bundle, listener, clsT);
                break;
            case 1026:
                sendPaymentRequest(bundle, listener, clsT);
                break;
            case 1027:
                queryFastPayStatus(bundle, listener, clsT);
                break;
            case 1029:
                sendPaymentSmsRequest(bundle, listener, clsT);
                break;
            case 1030:
                sendSmsCode(bundle, listener, clsT);
                break;
            default:
                break;
        }

    }

    /**
     * Builds the cashier display request with PaySdkInitCoder encoding and reports failures to the
     * caller's errorListener, not to createErrorListener. It returns the static sdkServiceUrl on
     * both paths, while the request itself uses the URL ConfigNetwork holds now.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int requestType,
                                                      NetDataListener<CashierBean> listener, Response.ErrorListener errorListener, Class<T> clsT) {
        CashierBeanRequest request = null;
        StringBuilder requestParams = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        requestParams.append("{");
        // authInfo gets at most one identifier, tried in order: merchantOrderIds, payOrderId,
        // businessType. A Bundle with payOrderId and businessType "1" sends only payOrderId. A
        // Bundle with businessType "2" and orderInfo sends an empty authInfo, because orderInfo is
        // copied only when businessType is "1" or absent.
        if (bundle.containsKey("merchantOrderIds")) {
            params.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        } else if (bundle.containsKey("payOrderId")) {
            params.put("payOrderId", bundle.getString("payOrderId"));
        } else if (bundle.containsKey("businessType")) {// businessType 为 1 时需要orderInfo
            if ("1".equals(bundle.getString("businessType"))) {
                params.put("orderInfo", bundle.getString("orderInfo"));
            }
        } else {
            params.put("orderInfo", bundle.getString("orderInfo"));
        }
        // Added only when non-empty, and it is the one field before authInfo; its own trailing
        // comma keeps the object well formed either way.
        if(!TextUtils.isEmpty(SNPay.getInstance().lastShowCashierSerialNo)){
            // 上次唤起的收银台流水号
            requestParams.append(JsonUtils.buildJsonParamByStrObject(SNPay.getInstance().lastShowCashierSerialNo, "lastShowCashierSerialNo")).append(",");
        }
        // Every fragment except the final clientKey is followed by a comma, so the closing brace
        // lands without a dangling separator; keep clientKey last or move the comma when
        // reordering.
        requestParams.append(JsonUtils.buildJsonParamByMapObject(params,"authInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(),"deviceInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(),"riskCtlInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject("02","platformType")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(bundle),"platformInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(),"clientKey"));
        requestParams.append("}");
        LogUtils.d(TAG, "sendNetRequestWithErrorListenerBySn request");
        Map<String, String> bodyParams = new HashMap<String, String>();
        try {
            // The whole JSON string goes through encryptByPublicKey, and getAsymMap fills
            // bodyParams from the result, with no URLEncoder step.
            String str = PaySdkInitCoder.encryptByPublicKey(requestParams.toString());
            PaySdkInitCoder.getAsymMap(bodyParams, str);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "showNewCashier/sdkShowUnitCashier.do?", bodyParams, createResponseListener(
                    listener, clsT), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // Any exception while encoding or building is wrapped in a VolleyError for
            // errorListener; with a null errorListener the failure is only logged. Returning here
            // keeps the null request out of the queue.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return sdkServiceUrl;
        }

        // Reached only after the request was built, so the queue never receives null.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);

        return sdkServiceUrl;
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int requestType, NetDataListener<CashierBean> listener, Response.ErrorListener errorListener, Class<T> clsT) {

    }


    /**
     * A new listener is made on each call. For ordinary errors it shows a toast with
     * VolleyErrorHelper's message and hands the caller a CashierBean with the error set, and the
     * toast appears even when listener is null. A NeedLogonError is only logged: no toast and no
     * listener update.
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<CashierBean> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                boolean isNeedLogon = error instanceof NeedLogonError;
                if (isNeedLogon) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                if (listener != null && !isNeedLogon) {
                    CashierBean cashierBean = new CashierBean();
                    cashierBean.setError(error);
                    listener.onUpdate(cashierBean);
                }
            }
        };
    }

    /**
     * 开通快速支付
     */
    public final void sendOpenFastPayRequest(Bundle bundle, NetDataListener<CashierBean> listener, Class<T> clsT) {
        CashierBeanRequest request = null;
        StringBuilder requestParams = new StringBuilder();
        requestParams.append("{");
        // A missing payOrderId key gives null from Bundle.getString, passed on as is. This body
        // carries no authInfo or deviceInfo, only riskCtlInfo and platform data.
        requestParams.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(bundle), "platformInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        requestParams.append("}");

        LogUtils.d(TAG, "openFastPayNetRequest request");

        String mRequestDeviceInfo = requestParams.toString();

        Map<String, String> bodyParams = new HashMap<String, String>();

        try {
            // The JSON goes through symEncrypt, is then URL-encoded as UTF-8, and getSymMap writes
            // it into bodyParams. URLEncoder's checked charset exception is caught below.
            String mRequestInfoEnc = URLEncoder.encode(SdkEncrypt.symEncrypt(mRequestDeviceInfo), "UTF-8");
            SdkEncrypt.getSymMap(bodyParams, mRequestInfoEnc);

            // The URL is read from ConfigNetwork at send time, so a later change to the configured
            // service URL is used here, unlike the static field.
            request = new CashierBeanRequest(Request.Method.POST,
                    ConfigNetwork.getInstance().sdkServiceUrl + "singleClickPay/openSingleClickPay.do?", bodyParams,
                    createResponseListener(listener, clsT),
                    createErrorListener(listener));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // new VolleyError(e) is never a NeedLogonError, so a local failure always shows a
            // toast and, for a non-null listener, delivers a CashierBean with the error. The
            // return keeps the null request from being queued.
            createErrorListener(listener).onErrorResponse(new VolleyError(e));
            return;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }


    /**
     * 支付接口
     */
    public final void sendPaymentRequest(Bundle bundle, NetDataListener<CashierBean> listener, Class<T> clsT) {
        CashierBeanRequest request = null;
        StringBuilder requestParams = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        requestParams.append("{");
        requestParams.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("scpUniqueId"), "scpUniqueId")).append(",");
        // supportSecurityKeyboard and singleClickPaySerialNo are always put; payPwd, pwdType and
        // ifaaMessage only when the Bundle holds those keys.
        params.put("supportSecurityKeyboard", PaySwitchUtil.getSupportSecurityKeyboard());
        if (bundle.containsKey("payPwd")) {
            params.put("payPwd", bundle.getString("payPwd"));
        }
        if(bundle.containsKey("pwdType")){
            params.put("pwdType", bundle.getString("pwdType"));
        }
        if (bundle.containsKey("ifaaMessage")) {
            // 支付时，支持更新指纹数据
            params.put("ifaaMessage", bundle.getString("ifaaMessage"));
            params.put("needUpdateAuthData", true);
        }
        // 带ifaa验签信息
        if (IfaaSdkHelper.isSupported(1)) {
            // When type 1 is supported, four fields are added together: that type's device id, a
            // fresh random UUID as ifaaOutBizNo, the kernel IFAA version, and authType "1".
            // Otherwise none of the four appear.
            params.put("ifaaDeviceId", IfaaSdkHelper.getIfaaDeviceIdByType(1));
            params.put("ifaaOutBizNo", UUID.randomUUID().toString());
            params.put("ifaaVersion", KernelConfig.IFAA_VERSION);
            params.put("authType", "1");
        }
        // Needs both a non-empty switch value and a pwdType of exactly "1"; "1".equals tolerates a
        // missing pwdType. With pwdType "2", encryptAlgorithm is not sent even when it is set.
        if (!TextUtils.isEmpty(PaySwitchUtil.encryptAlgorithm) && "1".equals(bundle.getString("pwdType"))) {
            params.put("encryptAlgorithm", PaySwitchUtil.encryptAlgorithm);
        }
        params.put("singleClickPaySerialNo", bundle.getString("singleClickPaySerialNo"));
        requestParams.append(JsonUtils.buildJsonParamByMapObject(params, "authInfo")).append(",");

        requestParams.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(bundle), "platformInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        requestParams.append("}");
        LogUtils.d(TAG, "paymentNetRequest request");

        String mRequestDeviceInfo = requestParams.toString();
        Map<String, String> bodyParams = new HashMap<String, String>();

        try {
            String mRequestInfoEnc = URLEncoder.encode(SdkEncrypt.symEncrypt(mRequestDeviceInfo), "UTF-8");
            SdkEncrypt.getSymMap(bodyParams, mRequestInfoEnc);

            // sendPaymentSmsRequest posts to the same openAndPay.do path; the two requests differ
            // in their authInfo fields.
            request = new CashierBeanRequest(Request.Method.POST,
                    ConfigNetwork.getInstance().sdkServiceUrl + "singleClickPay/openAndPay.do?", bodyParams,
                    createResponseListener(listener, clsT),
                    createErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            createErrorListener(listener).onErrorResponse(new VolleyError(e));
            return;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }

    /**
     * 带短信的支付接口
     */
    public final void sendPaymentSmsRequest(Bundle bundle, NetDataListener<CashierBean> listener, Class<T> clsT) {
        CashierBeanRequest request = null;
        StringBuilder requestParams = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        requestParams.append("{");
        requestParams.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("scpUniqueId"), "scpUniqueId")).append(",");
        // These six fields are put even when their keys are missing, leaving null values in the
        // map; only smsValidateType is left out when absent.
        params.put("singleClickPaySerialNo", bundle.getString("singleClickPaySerialNo"));
        params.put("smsType", bundle.getString("smsType"));
        params.put("smsCode", bundle.getString("smsCode"));
        params.put("signature", bundle.getString("signature"));
        params.put("signTime", bundle.getString("signTime"));
        params.put("uuidStr", bundle.getString("uuidStr"));
        if(bundle.containsKey("smsValidateType")){
            params.put("smsValidateType",bundle.getString("smsValidateType"));
        }

        requestParams.append(JsonUtils.buildJsonParamByMapObject(params, "authInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(bundle), "platformInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        requestParams.append("}");
        LogUtils.i(TAG, "paymentSmsNetRequest request");

        String mRequestDeviceInfo = requestParams.toString();
        Map<String, String> bodyParams = new HashMap<String, String>();
        try {
            String mRequestInfoEnc = URLEncoder.encode(SdkEncrypt.symEncrypt(mRequestDeviceInfo), "UTF-8");
            SdkEncrypt.getSymMap(bodyParams, mRequestInfoEnc);

            request = new CashierBeanRequest(Request.Method.POST,
                    ConfigNetwork.getInstance().sdkServiceUrl + "singleClickPay/openAndPay.do?", bodyParams,
                    createResponseListener(listener, clsT),
                    createErrorListener(listener));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            createErrorListener(listener).onErrorResponse(new VolleyError(e));
            return;
        }

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }


    /**
     * 查询快速支付状态
     */
    public final void queryFastPayStatus(Bundle bundle, NetDataListener<CashierBean> listener, Class<T> clsT) {

        CashierBeanRequest request = null;
        StringBuilder requestParams = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        requestParams.append("{");
        // authInfo carries only querySingleClickPayInfo, which is null when the Bundle lacks the
        // key.
        params.put("querySingleClickPayInfo", bundle.getString("querySingleClickPayInfo"));
        requestParams.append(JsonUtils.buildJsonParamByMapObject(params, "authInfo")).append(",");

        // Uses the NoId variants of the device and risk maps, and it is the only request in this
        // class that adds builderVersion.
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfoNoId(), "deviceInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfoNoId(), "riskCtlInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(bundle), "platformInfo")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject(KernelConfig.BUILDER_VERSION, "builderVersion")).append(",");
        requestParams.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        requestParams.append("}");

        LogUtils.d(TAG, "queryFastPayStatusNetRequest request");
        String mRequestDeviceInfo = requestParams.toString();
        Map<String, String> bodyParams = new HashMap<String, String>();
        try {

            // Encoded through PaySdkInitCoder with no URL encoding, like the cashier display call,
            // rather than the SdkEncrypt path the other fast-pay senders use.
            PaySdkInitCoder.getAsymMap(bodyParams, PaySdkInitCoder.encryptByPublicKey(mRequestDeviceInfo));
            request = new CashierBeanRequest(Request.Method.POST,
                    ConfigNetwork.getInstance().sdkServiceUrl + "singleClickPay/query.do?", bodyParams,
                    createResponseListener(listener, clsT), createErrorListener(listener));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            createErrorListener(listener).onErrorResponse(new VolleyError(e));
            return;
        }

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }

    /**
     * 发送短信
     */
    public final void sendSmsCode(Bundle bundle, NetDataListener<CashierBean> listener, Class<T> clsT) {

        CashierBeanRequest request = null;
        StringBuilder requestParams = new StringBuilder();
        requestParams.append("{");
        // The body holds only smsType, with no device, risk or platform data and no clientKey,
        // unlike every other request in this class.
        requestParams.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType"));
        requestParams.append("}");

        // Logs the full plaintext JSON before encoding; the other senders log only a label.
        LogUtils.d(TAG, "smsSendNetRequest request param:" + requestParams.toString());

        String mRequestDeviceInfo = requestParams.toString();
        Map<String, String> bodyParams = new HashMap<String, String>();
        try {

            // The symEncrypt output goes to getSymMap directly, without a URLEncoder step.
            String mRequestInfoEnc = SdkEncrypt.symEncrypt(mRequestDeviceInfo);
            SdkEncrypt.getSymMap(bodyParams, mRequestInfoEnc);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "singleClickPay/sendSms.do?", bodyParams,
                    createResponseListener(listener, clsT), createErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            createErrorListener(listener).onErrorResponse(new VolleyError(e));
            return;
        }

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }


}
