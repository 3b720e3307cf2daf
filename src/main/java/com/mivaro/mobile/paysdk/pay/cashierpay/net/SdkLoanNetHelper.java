/*
 * Sends the requests of a personal-loan payment flow to paths under the SDK service URL: submit,
 * SMS-verified submit, SMS send, and the cashier show query. Each builder writes a JSON object
 * from Bundle values, encrypts it and queues a POST. The three payment calls use symmetric
 * encryption and the show query uses a public key. Success replies go through the inherited
 * createResponseListener, which receives clsResponse. sendNetRequest routes a numeric type to one
 * of the three payment builders, while the show query runs through sendNetRequestWithErrorListener
 * with the caller's own error listener.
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
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * T is the response class handed to the inherited createResponseListener by every request built
 * here.
 */
public class SdkLoanNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String TAG = "SdkLoanNetHelper";

    /**
     * Captured once at class initialisation; sendNetRequestWithErrorListener reads the config
     * again instead of using this field.
     */
    public static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;


    /**
     * Never calls dataListener. It hides the shared progress view and shows a toast with
     * VolleyErrorHelper's message, unless the error is a NeedLogonError, which is only logged.
     * Both SMS requests use it, so their callers get no callback on failure.
     */
    public final Response.ErrorListener createToastErrorListener(final NetDataListener<CashierBean> dataListener) {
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
     * Behaves like createToastErrorListener, then reports onUpdate(null) to dataListener, except
     * for a NeedLogonError, which gets neither a toast nor a callback. For example, a timeout
     * gives a toast followed by onUpdate(null), while a NeedLogonError only writes a log line.
     */
    public final Response.ErrorListener createErrorListenerWithCallback(final NetDataListener<CashierBean> dataListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                // Set only for NeedLogonError, and when set it suppresses the null callback below.
                boolean isCallbackWithRspCodeAndMsg = false;
                if (error instanceof NeedLogonError) {
                    isCallbackWithRspCodeAndMsg = true;
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                if (dataListener != null) {
                    if (!isCallbackWithRspCodeAndMsg)
                        dataListener.onUpdate(null);
                }
            }
        };
    }

    /**
     * payModeKey is written first with no leading comma. Every later field, optional or not,
     * starts with its own comma, so the JSON stays valid whichever optional fields are absent.
     * Failures reach dataListener as onUpdate(null) through createErrorListenerWithCallback.
     */
    public final void paymentNetRequest(final Bundle mExtraData, final NetDataListener<CashierBean> dataListener, final Class<T> clsResponse) {
        StringBuilder paymentRequestLayout = new StringBuilder();
        paymentRequestLayout.append("{"); //begin
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("payModeKey"), "payModeKey")); //payModeKey

        //simplePass
        if (mExtraData.getString("simplePass") != null) {
            paymentRequestLayout.append(",");
            paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("simplePass"), "simplePass"));
        }

        //payPwd
        if (mExtraData.getString("payPwd") != null) {
            paymentRequestLayout.append(",");
            paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("payPwd"), "payPwd"));
        }
        //encryptAlgorithm：密码加密算法
        String encryptAlgorithm = PaySwitchUtil.encryptAlgorithm;
        // Sent only when the global PaySwitchUtil setting is non-empty and the Bundle's simplePass
        // is exactly "1". A missing or different simplePass leaves it out even when the setting
        // has a value.
        if (!TextUtils.isEmpty(encryptAlgorithm) && "1".equals(mExtraData.getString("simplePass"))) {
            paymentRequestLayout.append(",");
            paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(encryptAlgorithm, "encryptAlgorithm"));
        }

        //supportSecurityKeyboard：密码键盘类型
        paymentRequestLayout.append(",");
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.getSupportSecurityKeyboard(), "supportSecurityKeyboard"));

        //ifaaMessage: 二次认证凭证
        String ifaaMessage = PayKernelApplication.getIffaPayCacheMsg();
        // When a cached message exists, it is written into the caller's Bundle under "ifaaMessage"
        // and the payload gains needUpdateAuthData true. This method therefore changes the Bundle
        // it was given.
        if (!TextUtils.isEmpty(ifaaMessage)) {
            mExtraData.putString("ifaaMessage", ifaaMessage);
            paymentRequestLayout.append(",");
            paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(Boolean.TRUE, "needUpdateAuthData"));
        }

        // The inherited appendIfaaParams writes into the same builder after
        // supportSecurityKeyboard and before payOrderId. Because the put above comes first, it
        // receives a Bundle that already holds any cached ifaa message.
        appendIfaaParams(mExtraData, paymentRequestLayout);

        //payOrderId
        if (mExtraData.getString("payOrderId") != null) {
            paymentRequestLayout.append(",");
            paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("payOrderId"), "payOrderId"));
        }

        //merchantOrderIds
        if (mExtraData.getStringArray("merchantOrderIds") != null) {
            paymentRequestLayout.append(",");
            // merchantOrderIds is passed on as the whole String array under one key.
            paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }

        //needCert
        paymentRequestLayout.append(",");
        // needCert and isNeedCert are separate Bundle keys. needCert is always sent, defaulting to
        // false, while isNeedCert only decides whether certSign is added. For example, needCert
        // true with isNeedCert absent sends needCert true and no certSign.
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getBoolean("needCert", false), "needCert"));

        //certSign
        boolean isNeedCert = mExtraData.getBoolean("isNeedCert", false);
        if (isNeedCert) {
            // Keys missing from the Bundle become null values inside certSign rather than being
            // left out.
            Map<String, Object> verifyInfo = new HashMap<>();
            verifyInfo.put("sn", mExtraData.getString("sn"));
            verifyInfo.put("signData", mExtraData.getString("signData"));
            verifyInfo.put("signValue", mExtraData.getString("signValue"));
            paymentRequestLayout.append(",");
            paymentRequestLayout.append(JsonUtils.buildJsonParamByMapObject(verifyInfo, "certSign"));
        }
        paymentRequestLayout.append("}"); //end
        // the payload carries the payment password, so it is not logged
        LogUtils.d(TAG, "paymentNetRequest request param built");

        String contentMsgJson = paymentRequestLayout.toString();
        CashierBeanRequest paymentRequest = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            // getSymMap fills params from the encrypted text, so both steps run inside the try and
            // the request is only built once both succeed.
            String symContent = SdkEncrypt.symEncrypt(contentMsgJson);
            SdkEncrypt.getSymMap(params, symContent);
            paymentRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "personalLoan/submit.do?", params,
                    createResponseListener(dataListener, clsResponse), createErrorListenerWithCallback(dataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(paymentRequest, this);
    }


    /**
     * The five fields payOrderId, payModeKey, uuidStr, signature and signTime are always written,
     * followed by smsInfo, needCert and an optional certSign under the same isNeedCert rule as
     * paymentNetRequest.
     */
    public final void smsPaymentNetRequest(final Bundle mExtraData, final NetDataListener<CashierBean> dataListener, final Class<T> clsResponse) {
        StringBuilder paymentRequestLayout = new StringBuilder();
        paymentRequestLayout.append("{"); //begin
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("payOrderId"), "payOrderId")); //payOrderId
        paymentRequestLayout.append(",");
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("payModeKey"), "payModeKey")); //payModeKey

        paymentRequestLayout.append(",");
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("uuidStr"), "uuidStr")); //uuidStr
        paymentRequestLayout.append(",");
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("signature"), "signature")); //signature
        paymentRequestLayout.append(",");
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("signTime"), "signTime")); //signTime

        Map<String, Object> smsInfo = new HashMap<>();
        smsInfo.put("smsType", mExtraData.getString("smsType"));
        smsInfo.put("smsCode", mExtraData.getString("smsCode"));
        // containsKey tests the key, not the value, so a key stored with a null value still puts
        // smsValidateType into smsInfo as null.
        if (mExtraData.containsKey("smsValidateType")) {
            smsInfo.put("smsValidateType", mExtraData.getString("smsValidateType"));
        }

        paymentRequestLayout.append(",");
        paymentRequestLayout.append(JsonUtils.buildJsonParamByMapObject(smsInfo, "smsInfo"));

        //needCert
        paymentRequestLayout.append(",");
        paymentRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getBoolean("needCert", false), "needCert"));

        //certSign
        boolean isNeedCert = mExtraData.getBoolean("isNeedCert", false);
        if (isNeedCert) {
            Map<String, Object> verifyInfo = new HashMap<>();
            verifyInfo.put("sn", mExtraData.getString("sn"));
            verifyInfo.put("signData", mExtraData.getString("signData"));
            verifyInfo.put("signValue", mExtraData.getString("signValue"));
            paymentRequestLayout.append(",");
            paymentRequestLayout.append(JsonUtils.buildJsonParamByMapObject(verifyInfo, "certSign"));
        }
        paymentRequestLayout.append("}"); //end

        // the payload carries the sms code, so it is not logged
        LogUtils.d(TAG, "smsPaymentNetRequest request param built");

        String contentMsgJson = paymentRequestLayout.toString();
        CashierBeanRequest paymentRequest = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            String symContent = SdkEncrypt.symEncrypt(contentMsgJson);
            SdkEncrypt.getSymMap(params, symContent);
            // Uses createToastErrorListener, so a failed SMS submit shows a toast and dataListener
            // is not called.
            paymentRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "personalLoan/validateSmsSubmit.do?", params,
                    createResponseListener(dataListener, clsResponse), createToastErrorListener(dataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(paymentRequest, this);
    }


    /**
     * Unlike smsPaymentNetRequest, smsType sits at the top level here rather than inside smsInfo,
     * and there is no needCert or certSign.
     */
    public final void smsSendNetRequest(final Bundle mExtraData, final NetDataListener<CashierBean> dataListener, final Class<T> clsResponse) {
        StringBuilder smsSendNetRequestLayout = new StringBuilder();
        smsSendNetRequestLayout.append("{"); //begin
        smsSendNetRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("payOrderId"), "payOrderId")); //payOrderId
        smsSendNetRequestLayout.append(",");
        smsSendNetRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("payModeKey"), "payModeKey")); //payModeKey

        smsSendNetRequestLayout.append(",");
        smsSendNetRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("smsType"), "smsType")); //smsType

        // Same containsKey rule as in smsPaymentNetRequest: a key present with a null value is
        // still written.
        if (mExtraData.containsKey("smsValidateType")) {
            smsSendNetRequestLayout.append(",");
            smsSendNetRequestLayout.append(JsonUtils.buildJsonParamByStrObject(mExtraData.getString("smsValidateType"), "smsValidateType")); //smsValidateType
        }

        smsSendNetRequestLayout.append("}"); //end

        LogUtils.d(TAG, "smsSendNetRequest request param:" + smsSendNetRequestLayout.toString());

        String contentMsgJson = smsSendNetRequestLayout.toString();
        CashierBeanRequest smsSendRequest = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            String symContent = SdkEncrypt.symEncrypt(contentMsgJson);
            SdkEncrypt.getSymMap(params, symContent);
            smsSendRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "personalLoan/sendSms.do?", params,
                    createResponseListener(dataListener, clsResponse), createToastErrorListener(dataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(smsSendRequest, this);
    }


    @Override
    public void sendNetRequest(final Bundle mExtraData, int type, final NetDataListener<CashierBean> dataListener, final Class<T> clsResponse) {
        // 1023 routes to paymentNetRequest, 1024 to smsPaymentNetRequest and 1025 to
        // smsSendNetRequest. Any other value sends nothing and never calls dataListener.
        switch (type) {
            case 1023:
                paymentNetRequest(mExtraData, dataListener, clsResponse);
                break;
            case 1024:
                smsPaymentNetRequest(mExtraData, dataListener, clsResponse);
                break;
            case 1025:
                smsSendNetRequest(mExtraData, dataListener, clsResponse);
                break;
        }
    }


    /**
     * Builds the cashier show query and ignores type. Errors go to the caller's errorListener,
     * including those raised while encrypting, so dataListener only receives success replies.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle mExtraData, int type, final NetDataListener<CashierBean> dataListener, Response.ErrorListener errorListener, final Class<T> clsResponse) {
        // This local shadows the static field and reads the config at call time.
        String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder showLayout = new StringBuilder();
        Map<String, Object> authInfo = new HashMap<>();
        //main request
        showLayout.append("{"); //begin for main output
        String url = sdkServiceUrl + "personalLoan/showCashierByMerIds.do?";
        String payAccount = mExtraData.getString("orderInfo");

        // Here orderInfo is wrapped in an authInfo map under its own key, unlike the recommend-pay
        // payload, where authInfo is the plain string.
        authInfo.put("orderInfo", payAccount);
        showLayout.append(JsonUtils.buildJsonParamByMapObject(authInfo, "authInfo"));
        showLayout.append(",");

        Map<String, Object> deviceInfo = getDeviceBaseInfo();
        showLayout.append(JsonUtils.buildJsonParamByMapObject(deviceInfo, "deviceInfo"));
        showLayout.append(",");

        //riskCtlInfo
        Map<String, Object> riskCtlInfo = getFullDeviceInfo();
        showLayout.append(JsonUtils.buildJsonParamByMapObject(riskCtlInfo, "riskCtlInfo"));
        showLayout.append(",");

        String platformType = "02";
        showLayout.append(JsonUtils.buildJsonParamByStrObject(platformType, "platformType"));
        showLayout.append(",");

        //compose for platformInfo
        showLayout.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(mExtraData), "platformInfo"));
        showLayout.append(",");

        // A new clientKey is generated on every call and only placed in the payload; this method
        // keeps no copy of it.
        String clientKey = SdkEncrypt.createRandomPass();
        showLayout.append(JsonUtils.buildJsonParamByStrObject(clientKey, "clientKey"));
        //end
        showLayout.append("}");

        // the payload carries the client key, so it is not logged
        LogUtils.d(TAG, "sendNetRequestWithErrorListener request param built");

        String contentMsgJson = showLayout.toString();
        CashierBeanRequest showRequest = null;
        Map<String, String> params = new HashMap<String, String>();

        try {
            // Unlike the three payment calls, this payload is encrypted through PaySdkInitCoder's
            // public key and spread into params by getAsymMap.
            String symContent = PaySdkInitCoder.encryptByPublicKey(contentMsgJson);
            PaySdkInitCoder.getAsymMap(params, symContent);
            showRequest = new CashierBeanRequest(Request.Method.POST, url, params, createResponseListener(dataListener, clsResponse), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // Any failure while encrypting or building the request reaches errorListener as a
            // VolleyError wrapping the exception. The method then returns before queuing, so no
            // request is sent.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(showRequest, this);
    }

    /**
     * Returns null without building or sending anything; every argument is ignored.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle mExtraData, int type, final NetDataListener<CashierBean> dataListener, Response.ErrorListener errorListener, final Class<T> clsResponse) {
        return null;
    }
}
