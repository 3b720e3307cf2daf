/*
 * Builds and sends the encrypted POST requests for the single-click payment flow. sendNetRequest
 * maps an integer tag to one request method. Each request method writes a flat JSON-style string
 * from Bundle values, encrypts it with SdkEncrypt, puts the result into a map and queues a
 * CashierBeanRequest without caching. Four of the requests report back through the caller's
 * NetDataListener, using the inherited createResponseListener and the error listener made here.
 * The no-open and no-upgrade requests are queued with no listeners, so their outcome never reaches
 * the caller.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

public class NewFastPayNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    /**
     * Log tag used by the request methods and the error listener.
     */
    public static final String TAG = "NewFastPayNetHelper";
    @Override
    public void sendNetRequest(Bundle data, int tag, NetDataListener<CashierBean> listener,
            Class<T> clazz) {
        // Tags 1038 to 1043 each pick one endpoint; any other tag sends nothing and gives no
        // callback. Tags 1042 and 1043 ignore listener and clazz because those requests carry no
        // listeners.
        switch (tag) {
        case 1038:
            requestUpdateSingleClickPay(data, listener, clazz);
            break;
        case 1039:
            requestSendSms(data, listener, clazz);
            break;
        case 1040:
            requestValidatePwdAndPay(data, listener, clazz);
            break;
        case 1041:
            requestValidateAndPay(data, listener, clazz);
            break;
        case 1042:// 放弃升级
            requestNoUpgrade(data);
            break;
        case 1043:
            requestNoOpen(data);
            break;
        default:
            break;
        }

    }

    /**
     * 校验密码并支付
     */
    public final void requestValidatePwdAndPay(Bundle data, NetDataListener<CashierBean> listener,
            Class<T> clazz) {
        // The endpoint path is appended to this base URL, e.g. base +
        // "singleClickPay/validatePwdAndPay.do".
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // payOrderId is always the first fragment, so every later fragment can start with a comma
        // without leaving a leading comma.
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"),
                "payOrderId"));
        // Optional fields are skipped only when the value is null; an empty string is still sent.
        if (data.getString("simplePass") != null) {
            builder.append(",");
            builder.append(JsonUtils
                    .buildJsonParamByStrObject(data.getString("simplePass"), "simplePass"));
        }
        if (data.getString("payPwd") != null) {
            builder.append(",");
            builder.append(JsonUtils
                    .buildJsonParamByStrObject(data.getString("payPwd"), "payPwd"));
        }
        // encryptAlgorithm is sent only when a global algorithm is configured and simplePass is
        // exactly "1"; for example, simplePass "0" or a missing simplePass leaves it out even if
        // an algorithm is set.
        if(!TextUtils.isEmpty(PaySwitchUtil.encryptAlgorithm)&&"1".equals(data.getString("simplePass"))){
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.encryptAlgorithm,"encryptAlgorithm"));
        }
        builder.append(",");
        // supportSecurityKeyboard is always sent, whichever password fields are present.
        builder.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.getSupportSecurityKeyboard(),
                "supportSecurityKeyboard"));
        // When an IFAA message is cached, it is written into the same bundle before
        // appendIfaaParams receives that bundle, so that call sees the cached value under
        // "ifaaMessage". The boolean needUpdateAuthData=true is added only in this case.
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())){
            data.putString("ifaaMessage",PayKernelApplication.getIffaPayCacheMsg());
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(true, "needUpdateAuthData"));
        }
        appendIfaaParams(data,builder);
        builder.append(",");
        // scpUniqueId closes the object and is sent even when the bundle has no such key.
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("scpUniqueId"), "scpUniqueId"));
        builder.append("}");
        // 参数含支付密码，不写入日志
        LogUtils.d(TAG, "authNetRequest");
        String param = builder.toString();
        String encryptParam = "";
        CashierBeanRequest request = null;
        Map<String, String> encryptHeadersMap = new HashMap();
        try {
            // The whole plaintext string is encrypted at once, and getSymMap fills
            // encryptHeadersMap from the ciphertext; that map is what the request carries.
            encryptParam = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(encryptHeadersMap, encryptParam);

            request = new CashierBeanRequest(Request.Method.POST, url + "singleClickPay/validatePwdAndPay.do",
                    encryptHeadersMap,
                    createResponseListener(listener, clazz), createErrorListener(listener));

        } catch (Exception e) {
            // If encryption or request construction throws, only the message is logged and request
            // stays null before it is queued.
            LogUtils.e(e.getMessage());
        }
        // Passes this helper together with the request to the shared controller; no response cache
        // is used for payment calls.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 创建使用createResponseListener处理的错误返回接口。
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<CashierBean> listener) {
        // A NeedLogonError is only logged: there is no toast and no listener callback. Any other
        // error shows a toast and reaches the listener as a CashierBean whose error field is set.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG,"NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                // A null listener still gets the toast for non-login errors; only the callback is
                // skipped.
                if (listener != null && !(error instanceof NeedLogonError)) {
                    CashierBean cashierBean = new CashierBean();
                    cashierBean.setError(error);
                    listener.onUpdate(cashierBean);
                }
            }
        };

    }

    /**
     * 不开通
     */
    public final void requestNoOpen(Bundle data) {
        // Same body as the no-upgrade request. Only the path and the log text differ.
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"),
                "payOrderId"));
        builder.append(",");
        // platformType is the fixed string "02" for this, the no-upgrade and the upgrade requests.
        builder.append(JsonUtils.buildJsonParamByStrObject("02",
                "platformType"));
        builder.append(",");
        // platformInfo is a nested object built from the inherited getCommonParams of the bundle.
        builder.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(data), "platformInfo"));
        builder.append("}");
        // The full plaintext parameters are logged here, unlike the password and SMS requests.
        LogUtils.d(TAG, "noOpenNetRequest param:" + builder.toString());
        String param = builder.toString();
        String encryptParam = "";
        CashierBeanRequest request = null;
        Map<String, String> encryptHeadersMap = new HashMap();
        try {
            encryptParam = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(encryptHeadersMap, encryptParam);

            // Both listeners are null, so neither success nor failure is reported to any caller.
            request = new CashierBeanRequest(Request.Method.POST, url + "singleClickPay/noOpen.do",
                    encryptHeadersMap,
                    null, null);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 放弃升级
     */
    public final void requestNoUpgrade(Bundle data) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"),
                "payOrderId"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject("02",
                "platformType"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(data), "platformInfo"));
        builder.append("}");
        // Logs the plaintext parameters before encryption.
        LogUtils.d(TAG, "noUpdateNetRequest param:" + builder.toString());
        String param = builder.toString();
        String encryptParam = "";
        CashierBeanRequest request = null;
        Map<String, String> encryptHeadersMap = new HashMap();
        try {
            encryptParam = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(encryptHeadersMap, encryptParam);

            // Queued with null listeners, so the caller gets no result.
            request = new CashierBeanRequest(Request.Method.POST, url + "singleClickPay/noUpgrade.do",
                    encryptHeadersMap,
                    null, null);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * 发送短信
     */
    public final void requestSendSms(Bundle data, NetDataListener<CashierBean> listener, Class<T> clazz) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"),
                "payOrderId"));
        builder.append(",");
        // cyclePayModeKey is always included, even if the bundle lacks it.
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("cyclePayModeKey"),
                "cyclePayModeKey"));
        // containsKey is tested, not the value, so a key present with a null value still adds a
        // smsValidateType fragment.
        if(data.containsKey("smsValidateType")){
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("smsValidateType"),
                    "smsValidateType"));
        }
        builder.append("}");
        LogUtils.d(TAG, "sendSmsNetRequest param:" + builder.toString());
        String param = builder.toString();
        String encryptParam = "";
        CashierBeanRequest request = null;
        Map<String, String> encryptHeadersMap = new HashMap();
        try {
            encryptParam = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(encryptHeadersMap, encryptParam);

            // The response is delivered through the inherited createResponseListener with clazz;
            // failures go through createErrorListener.
            request = new CashierBeanRequest(Request.Method.POST, url + "singleClickPay/sendMsg.do",
                    encryptHeadersMap,
                    createResponseListener(listener, clazz), createErrorListener(listener));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * 验签支付，有人脸校验信息时走人脸校验接口，否则走短信校验接口
     */
    public final void requestValidateAndPay(Bundle data, NetDataListener<CashierBean> listener, Class<T> clazz) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"),
                "payOrderId"));
        builder.append(",");
        // uuidStr, signature, signTime and cyclePayModeKey are sent unconditionally, in this fixed
        // order.
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("uuidStr"),
                "uuidStr"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("signature"),
                "signature"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("signTime"),
                "signTime"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("cyclePayModeKey"),
                "cyclePayModeKey"));

        Map<String, Object> smsInfoMap = new HashMap<>();
        // smsInfo is always sent as a nested object, even when smsCode is absent; smsValidateType
        // joins it only when its key is present.
        smsInfoMap.put("smsCode", data.getString("smsCode"));
        if(data.containsKey("smsValidateType")){
            smsInfoMap.put("smsValidateType", data.getString("smsValidateType"));
        }
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByMapObject(smsInfoMap, "smsInfo"));
        Map<String, Object> faceMap = null;
        boolean isFlashPaySmsMode = false;
        // Face data is added only when both the serial number and the token are non-empty. For
        // example, serial "s1" with an empty token sends no validateFaceElement and takes the SMS
        // endpoint.
        if (!TextUtils.isEmpty(data.getString("faceVerifySerialNo")) && !TextUtils.isEmpty(data
                .getString("faceVerifyToken"))) {
            faceMap = new HashMap<>();
            // The bundle keys faceVerifyToken and faceVerifySerialNo are renamed to faceToken and
            // faceSerialNo in the request.
            faceMap.put("faceToken", data.getString("faceVerifyToken"));
            faceMap.put("faceSerialNo", data.getString("faceVerifySerialNo"));
            builder.append(",");
            builder.append(JsonUtils.buildJsonParamByMapObject(faceMap, "validateFaceElement"));
            // This flag set here is the only thing that chooses the endpoint below, so endpoint
            // and payload stay consistent.
            isFlashPaySmsMode = true;
        }
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("scpUniqueId"),
                "scpUniqueId"));
        builder.append("}");
        // 参数含短信验证码和签名，不写入日志
        LogUtils.d(TAG, "authNetRequest");
        String param = builder.toString();
        String encryptParam = "";
        CashierBeanRequest request = null;
        Map<String, String> encryptHeadersMap = new HashMap();
        try {
            encryptParam = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(encryptHeadersMap, encryptParam);
            // With face data the request goes to validateAndPay.do; otherwise it goes to
            // validateSmsAndPay.do. Both use the same listeners.
            if (isFlashPaySmsMode) {
                request = new CashierBeanRequest(Request.Method.POST, url +
                        "singleClickPay/validateAndPay.do", encryptHeadersMap,
                        createResponseListener(listener, clazz), createErrorListener(listener));
            } else {
                request = new CashierBeanRequest(Request.Method.POST, url +
                        "singleClickPay/validateSmsAndPay.do", encryptHeadersMap,
                        createResponseListener(listener, clazz), createErrorListener(listener));
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * 升级请求
     */
    public final void requestUpdateSingleClickPay(Bundle data, NetDataListener<CashierBean> listener,
            Class<T> clazz) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"),
                "payOrderId"));
        builder.append(",");
        // The upgrade request has the same body shape as the no-open and no-upgrade requests, but
        // it reports its result through the listeners.
        builder.append(JsonUtils.buildJsonParamByStrObject("02",
                "platformType"));
        builder.append(",");
        builder.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(data), "platformInfo"));
        builder.append("}");
        LogUtils.d(TAG, "updateNetRequest param:" + builder.toString());
        String param = builder.toString();
        String encryptParam = "";
        CashierBeanRequest request = null;
        Map<String, String> encryptHeadersMap = new HashMap();
        try {
            encryptParam = SdkEncrypt.symEncrypt(param);
            SdkEncrypt.getSymMap(encryptHeadersMap, encryptParam);

            // Unlike the other two platform-info requests, this one wires both listeners, so the
            // caller learns the upgrade result.
            request = new CashierBeanRequest(Request.Method.POST, url +
                    "singleClickPay/updateSingleClickPay.do", encryptHeadersMap,
                    createResponseListener(listener, clazz), createErrorListener(listener));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * Sends nothing and ignores every argument; only sendNetRequest dispatches requests in this
     * helper.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle arg0, int arg1,
            NetDataListener<CashierBean> arg2, Response.ErrorListener arg3,
            Class<T> arg4) {

    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(
            Bundle arg0, int arg1, NetDataListener<CashierBean> arg2,
            Response.ErrorListener arg3, Class<T> arg4) {
        // Always returns null and queues no request.
        return null;
    }

}
