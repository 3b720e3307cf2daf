/*
 * Builds the JSON request bodies for the front cashier's payment, SMS-sending, SMS- or
 * face-verified payment and show-cashier calls, encrypts them into POST form parameters and queues
 * them through VolleyRequestController without caching. sendNetRequest dispatches on an integer
 * type to the first three builders. Each of those reads fields from the caller's Bundle, writes
 * them into a hand-assembled JSON string, runs it through SdkEncrypt and posts to a path under
 * serviceBaseUrl. Responses go to createResponseListener from the parent builder. Failures go to
 * one of two error listeners defined here, both of which dismiss the shared ProgressView and show
 * a toast unless the error is a NeedLogonError. The show-cashier call instead takes its error
 * listener from the caller and encrypts with PaySdkInitCoder.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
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
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口调用，创建url和相应的参数
 */
public class SdkFrontCashierNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String TAG = "SdkFrontCashierNetHelper";
    /**
     * Read once when the class loads, so later changes to ConfigNetwork are not seen here.
     * Endpoint paths such as pays/submitPays.do are concatenated straight onto it, so the value
     * has to carry its own trailing separator.
     */
    public static final String serviceBaseUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    /**
     * Error listener that only reports: it dismisses the progress dialog, logs a NeedLogonError
     * and shows a toast for any other error. It never calls the given listener, so the caller's
     * NetDataListener hears nothing on failure. sendSmsRequest is the one that uses it.
     */
    public final Response.ErrorListener createToastErrorListener(final NetDataListener<CashierBean> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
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
     * Same dismiss and toast behaviour as createToastErrorListener, plus a callback. For errors
     * other than NeedLogonError, the listener receives a new CashierBean carrying the error
     * through setError, so callers can tell a failure from a normal response by checking it.
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<CashierBean> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                // Computed once because it decides both the toast and the callback; a
                // NeedLogonError gets neither.
                boolean isNeedLogon = error instanceof NeedLogonError;
                if (isNeedLogon) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                // A null listener is allowed here; the toast has already been shown by then.
                if (null != listener && !isNeedLogon) {
                    CashierBean bean = new CashierBean();
                    bean.setError(error);
                    listener.onUpdate(bean);
                }
            }
        };
    }

    /**
     * 支付接口
     */
    public final void sendPaymentRequest(Bundle paramMap, NetDataListener<CashierBean> listener, Class<T> clazz) {
        // Fields are written as a hand-built JSON object, and every field after the first is
        // preceded by its own comma. Any new optional field must therefore append its "," inside
        // its own condition, or the object breaks when the condition is false.
        CashierBeanRequest request = null;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("{");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("payOrderId"), "payOrderId"));//商户参数
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("orderType"), "orderType"));//商户参数
        sbBuilder.append(",");

        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("payModeKey"), "payModeKey"));
        // simplePass and payPwd are sent only when the Bundle holds a non-null string for them,
        // whereas the three fields above are always written, even when their keys are absent.
        if (null != paramMap.getString("simplePass")) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("simplePass"), "simplePass"));
        }

        if (null != paramMap.getString("payPwd")) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("payPwd"), "payPwd"));
        }

        // encryptAlgorithm is added only when both tests pass. For example, simplePass "1" with a
        // non-empty PaySwitchUtil.encryptAlgorithm adds the field, while simplePass "0", a missing
        // simplePass, or an empty encryptAlgorithm leaves it out.
        if (!TextUtils.isEmpty(PaySwitchUtil.encryptAlgorithm)
                && "1".equals(paramMap.getString("simplePass"))) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.encryptAlgorithm, "encryptAlgorithm"));
        }
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.getSupportSecurityKeyboard(), "supportSecurityKeyboard"));
        // When getIffaPayCacheMsg returns text, that text is copied into the caller's Bundle,
        // which therefore changes as a side effect, and needUpdateAuthData true is added to the
        // body.
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            // Written before appendIfaaParams runs, because that method receives this same Bundle.
            paramMap.putString("ifaaMessage", PayKernelApplication.getIffaPayCacheMsg());
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.TRUE, "needUpdateAuthData"));
        }
        // No comma is written around this call; the field that follows opens with its own comma.
        appendIfaaParams(paramMap, sbBuilder);

        /************************************csi反欺诈**********************************************************/
        sbBuilder.append(",");
        // getBoolean falls back to false for a missing key, so csiAntiFraudGoPay is always sent
        // here, as false if the caller never set it. The SMS payment request sends it only when
        // the key exists.
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("csiAntiFraudGoPay")), "csiAntiFraudGoPay"));

        sbBuilder.append(",");
        // needCert is sent only as a flag. The certSign object below depends on the separate
        // isNeedCert key, so the two values can differ.
        sbBuilder.append(JsonUtils
                .buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("needCert", false)), "needCert"));
        // certSign groups sn, signData and signValue from the Bundle into one nested object.
        if(paramMap.getBoolean("isNeedCert", false)){
            Map<String, Object> certSignMap = new HashMap<String, Object>();
            certSignMap.put("sn", paramMap.getString("sn"));
            certSignMap.put("signData", paramMap.getString("signData"));
            certSignMap.put("signValue", paramMap.getString("signValue"));
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));
        }

        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("payFailGoPay")), "payFailGoPay"));

        // Either field being non-empty is enough to take this branch. Both keys are then sent
        // inside bankCardInfo, with "" passed as the fallback for a missing one. For example, cvv2
        // "123" and no expDate sends cvv2 "123", expDate from that fallback, and
        // checkCvv2OrExpDateGoPay true.
        if (!TextUtils.isEmpty(paramMap.getString("cvv2")) || !TextUtils.isEmpty(paramMap.getString("expDate"))) {
            Map<String, Object> bankCardInfoMap = new HashMap<String, Object>();
            bankCardInfoMap.put("cvv2", StringUtil.getBundleString(paramMap, "cvv2", ""));
            bankCardInfoMap.put("expDate", StringUtil.getBundleString(paramMap, "expDate", ""));
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByMapObject(bankCardInfoMap, "bankCardInfo"));

            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.TRUE, "checkCvv2OrExpDateGoPay"));
        }
        // appendPaySwitchParams comes from the parent builder and receives only the StringBuilder,
        // not the Bundle.
        appendPaySwitchParams(sbBuilder);

        //请求时间，防重放
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(FunctionUtils.getReplayTime(), "reqTime"));

        // reqSource and loanPayWhiteToken are optional, and an empty string is treated the same as
        // a missing key.
        if (!TextUtils.isEmpty(paramMap.getString("reqSource"))) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("reqSource"), "reqSource"));
        }

        if (!TextUtils.isEmpty(paramMap.getString("loanPayWhiteToken"))) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    paramMap.getString("loanPayWhiteToken"), "loanPayWhiteToken"));
        }
        // The closing brace goes last, after every conditional field has had its chance to append.
        sbBuilder.append("}");
        LogUtils.d(TAG,
                "paymentNetRequest request param built");
        String string = sbBuilder.toString();
        Map postParamMap = new HashMap();
        try {
            // symEncrypt encrypts the JSON, and getSymMap fills postParamMap with the form
            // parameters that are actually posted. The plain JSON is not put into the request, and
            // only a fixed message is logged above.
            String symMap = SdkEncrypt.symEncrypt(string);
            SdkEncrypt.getSymMap(postParamMap, symMap);

            // Successful responses are parsed through the parent's createResponseListener into
            // clazz. Failures use createErrorListener, so the listener also hears about them.
            request = new CashierBeanRequest(Request.Method.POST, serviceBaseUrl + "pays/submitPays.do",
                    postParamMap, createResponseListener(listener, clazz), createErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request,
                this);
    }

    /**
     * 收银台短信验证支付接口
     */
    public final void sendSmsPaymentRequest(Bundle paramMap, NetDataListener<CashierBean> listener, Class<T> clazz) {
        // Unlike sendPaymentRequest, this body writes uuidStr, signature, simplePass, needCert,
        // signTime and noPwdSendSms unconditionally, and it carries the SMS verification data in a
        // nested smsInfo object.
        CashierBeanRequest request = null;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("{");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("payOrderId"), "payOrderId"));//商户参数
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("orderType"), "orderType"));//商户参数
        sbBuilder.append(",");

        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("payModeKey"), "payModeKey"));//支付方式key
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("uuidStr"), "uuidStr"));
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("signature"), "signature"));//签名
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("simplePass"), "simplePass"));
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(
                Boolean.valueOf(paramMap.getBoolean("needCert", false)), "needCert"));
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("signTime"), "signTime"));
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("noPwdSendSms")), "noPwdSendSms"));

        // smsType, smsCode, smsSessionId and paySerialNum are always put into smsInfo, even when
        // absent. smsValidateType is added only when its key exists, whatever its value.
        Map<String, Object> smsInfoMap = new HashMap<String, Object>();
        smsInfoMap.put("smsType", paramMap.getString("smsType"));
        smsInfoMap.put("smsCode", paramMap.getString("smsCode"));
        smsInfoMap.put("smsSessionId", paramMap.getString("smsSessionId"));
        smsInfoMap.put("paySerialNum", paramMap.getString("paySerialNum"));
        if (paramMap.containsKey("smsValidateType")) {
            smsInfoMap.put("smsValidateType", paramMap.getString("smsValidateType"));
        }
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByMapObject(smsInfoMap, "smsInfo"));

        //payFailGoPay
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("payFailGoPay")), "payFailGoPay"));

        if (!TextUtils.isEmpty(paramMap.getString("cvv2")) || !TextUtils.isEmpty(paramMap.getString("expDate"))) {
            Map<String, Object> bankCardInfoMap = new HashMap<String, Object>();
            bankCardInfoMap.put("cvv2", StringUtil.getBundleString(paramMap, "cvv2", ""));
            bankCardInfoMap.put("expDate", StringUtil.getBundleString(paramMap, "expDate", ""));
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByMapObject(bankCardInfoMap, "bankCardInfo"));

            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.TRUE, "checkCvv2OrExpDateGoPay"));
        }
        // Face data decides the endpoint. When both faceVerifySerialNo and faceVerifyToken are
        // non-empty, the request goes to validateAndPays.do; otherwise it goes to
        // validateSmsAndPays.do. smsInfo is sent in both cases.
        boolean isFaceValidation = false;
        if (!TextUtils.isEmpty(paramMap.getString("faceVerifySerialNo")) && !TextUtils.isEmpty(paramMap.getString(
                "faceVerifyToken"))) {
            Map<String, Object> faceVerifyMap = new HashMap<String, Object>();
            // The Bundle keys are renamed here: faceVerifyToken becomes faceToken and
            // faceVerifySerialNo becomes faceSerialNo inside validateFaceElement.
            faceVerifyMap.put("faceToken", paramMap.getString("faceVerifyToken"));
            faceVerifyMap.put("faceSerialNo", paramMap.getString("faceVerifySerialNo"));
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByMapObject(faceVerifyMap, "validateFaceElement"));

            isFaceValidation = true;
        }

        // As in sendPaymentRequest, certSign follows isNeedCert, not the needCert flag written
        // earlier.
        if (paramMap.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSignMap = new HashMap<String, Object>();
            certSignMap.put("sn", paramMap.getString("sn"));
            certSignMap.put("signData", paramMap.getString("signData"));
            certSignMap.put("signValue", paramMap.getString("signValue"));
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));
        }
        if (!TextUtils.isEmpty(paramMap.getString("reqSource"))) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("reqSource"), "reqSource"));
        }

        //免密发送短信标志
        if (paramMap.containsKey("needPaySms")) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("needPaySms")), "needPaySms"));
        }

        /************************************csi反欺诈**********************************************************/
        if (paramMap.containsKey("csiAntiFraudGoPay")) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("csiAntiFraudGoPay")), "csiAntiFraudGoPay"));
        }

        if (!TextUtils.isEmpty(paramMap.getString("loanPayWhiteToken"))) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("loanPayWhiteToken"),
                    "loanPayWhiteToken"));
        }

        // Unlike sendPaymentRequest, no reqTime field is written anywhere in this body.
        appendPaySwitchParams(sbBuilder);

        // Merchant order ids are sent as a JSON array of numbers. For example, {"42","57"} in the
        // Bundle becomes [42, 57] through ArrayList.toString() and is inserted with
        // buildJsonParamByStr. An absent array gives [].
        ArrayList<Object> merchantOrdIds = new ArrayList<Object>();
        addMerchantOrderIds(paramMap, merchantOrdIds);
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStr(merchantOrdIds.toString(), "merchantOrderIds"));

        sbBuilder.append("}");

        LogUtils.i(TAG,
                "smsPaymentNetRequest request param built");
        String string = sbBuilder.toString();
        Map postParamMap = new HashMap();
        try {
            String symMap = SdkEncrypt.symEncrypt(string);
            SdkEncrypt.getSymMap(postParamMap, symMap);
            // isFaceValidation is set only by the face block above.
            if (isFaceValidation) {
                request = new CashierBeanRequest(Request.Method.POST, serviceBaseUrl + "pays/validateAndPays.do",
                        postParamMap, createResponseListener(listener, clazz), createErrorListener(listener));
            } else {
                request = new CashierBeanRequest(Request.Method.POST, serviceBaseUrl + "pays/validateSmsAndPays.do",
                        postParamMap, createResponseListener(listener, clazz), createErrorListener(listener));
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request,
                this);
    }

    /**
     * Every id is parsed with Long.parseLong, so a non-numeric or out-of-range entry throws
     * NumberFormatException out of this method before any request is built. Ids are appended to
     * the given list without clearing it first, and a missing array leaves the list untouched.
     */
    public final void addMerchantOrderIds(Bundle paramMap, ArrayList<Object> merchantOrdIds) {
        if (null != paramMap.getStringArray("merchantOrderIds")) {
            String[] merchantOrdIdArr = paramMap.getStringArray("merchantOrderIds");
            for (String str : merchantOrdIdArr) {
                merchantOrdIds.add(Long.parseLong(str));
            }
        }
    }

    /**
     * 收银台短信发送接口
     */
    public final void sendSmsRequest(Bundle paramMap, NetDataListener<CashierBean> listener, Class<T> clazz) {
        // The SMS send body is flat: smsType and smsValidateType sit at the top level rather than
        // in an smsInfo object, and smsValidateType is skipped when it is empty.
        CashierBeanRequest request = null;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("{");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("payOrderId"), "payOrderId"));//商户参数
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("orderType"), "orderType"));//商户参数
        sbBuilder.append(",");

        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("payModeKey"), "payModeKey"));//支付方式key
        sbBuilder.append(",");

        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("smsType"), "smsType"));
        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("noPwdSendSms")), "noPwdSendSms"));

        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(paramMap.getBoolean("payFailGoPay")), "payFailGoPay"));

        if (!TextUtils.isEmpty(paramMap.getString("smsValidateType"))) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("smsValidateType"), "smsValidateType"));
        }

        if (!TextUtils.isEmpty(paramMap.getString("loanPayWhiteToken"))) {
            sbBuilder.append(",");
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("loanPayWhiteToken"),
                    "loanPayWhiteToken"));
        }

        sbBuilder.append("}");

        LogUtils.i(TAG,
                "smsSendNetRequest request param built");
        String string = sbBuilder.toString();
        Map postParamMap = new HashMap();
        try {
            String symMap = SdkEncrypt.symEncrypt(string);
            SdkEncrypt.getSymMap(postParamMap, symMap);
            // Uses createToastErrorListener, so a failed send shows a toast but the listener
            // receives no error bean.
            request = new CashierBeanRequest(Request.Method.POST, serviceBaseUrl + "sdkSendSms/sendSms.do",
                    postParamMap, createResponseListener(listener, clazz), createToastErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request,
                this);
    }

    @Override
    public void sendNetRequest(Bundle paramMap, int netHelperType, NetDataListener<CashierBean> listener, Class<T> clazz) {
        // 1001 sends a payment, 1002 sends an SMS and 1003 sends an SMS-verified payment. Any
        // other code falls to default, which sends nothing and never calls the listener.
        switch (netHelperType) {
            case 1001:
                sendPaymentRequest(paramMap, listener, clazz);
                break;
            case 1002:
                sendSmsRequest(paramMap, listener, clazz);
                break;
            case 1003:
                sendSmsPaymentRequest(paramMap, listener, clazz);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle paramMap, int netHelperType, NetDataListener<CashierBean> listener, Response.ErrorListener errorListener, Class<T> clazz) {

    }

    /**
     * Builds the show-cashier body from the caller's orderInfo, device and risk maps, platform
     * info and a freshly requested clientKey, and encrypts it with PaySdkInitCoder instead of
     * SdkEncrypt. It returns the endpoint URL whether or not the request was queued.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle paramMap, int netHelperType, NetDataListener<CashierBean> listener, Response.ErrorListener errorListener, Class<T> clazz) {
        String url = serviceBaseUrl + "frontCashier/showCashier.do";
        CashierBeanRequest request = null;
        StringBuilder sbBuilder = new StringBuilder();
        // groupParamsMap holds only orderInfo and is sent as the nested authInfo object.
        Map<String, Object> groupParamsMap = new HashMap<String, Object>();
        sbBuilder.append("{");
        groupParamsMap.put("orderInfo", paramMap.getString("orderInfo"));//orderInfo
        sbBuilder.append(JsonUtils.buildJsonParamByMapObject(groupParamsMap, "authInfo"));
        sbBuilder.append(",");
        // preSingleClickPay writes its own trailing comma, because the deviceInfo field that
        // follows has no comma before it.
        if (paramMap.getString("preSingleClickPay") != null) {
            sbBuilder.append(JsonUtils.buildJsonParamByStrObject(paramMap.getString("preSingleClickPay"), "preSingleClickPay"));
            sbBuilder.append(",");
        }
        //设备信息
        sbBuilder.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo"));
        sbBuilder.append(",");
        //风控信息
        sbBuilder.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"));
        sbBuilder.append(",");
        //平台信息
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));

        sbBuilder.append(",");
        sbBuilder.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(paramMap), "platformInfo"));
        sbBuilder.append(",");
        // A clientKey is requested from SdkEncrypt.createRandomPass on each call and travels
        // inside the encrypted body.
        sbBuilder.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        sbBuilder.append("}");

        LogUtils.d(TAG,
                "sendNetRequestWithErrorListenerBySn request param built");
        String string = sbBuilder.toString();
        Map<String, String> postParamMap = new HashMap<String, String>();
        try {
            // encryptByPublicKey encrypts the JSON, and getAsymMap fills postParamMap with the
            // form parameters that are posted; the plain JSON is not sent.
            String asymMap = PaySdkInitCoder.encryptByPublicKey(string);
            PaySdkInitCoder.getAsymMap(postParamMap, asymMap);
            // The caller's errorListener is used as is and may be null; no listener from this
            // class is substituted.
            request = new CashierBeanRequest(Request.Method.POST, url, postParamMap,
                    createResponseListener(listener, clazz), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // An encryption failure is reported to errorListener, if one is given, as a
            // VolleyError wrapping the exception. The method then returns before anything is
            // queued, and the caller still receives the URL.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return url;
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request,
                this);

        return url;
    }

}
