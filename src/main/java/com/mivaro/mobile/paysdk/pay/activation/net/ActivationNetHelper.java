/*
 * Runs three account-activation calls against the SDK service: sending a phone verification code,
 * checking that code, and completing user info. Each call turns its input into JSON, encrypts it
 * with SdkEncrypt, appends a fixed path to ConfigNetwork's sdkServiceUrl and queues the request
 * without cache. A success response goes to one of three fixed Response.Listener fields, which
 * pass it to whichever NetDataListener the caller has set. Failures go to a shared error listener
 * that only dismisses progress and shows a toast, so callers get no onUpdate when a request fails.
 */
package com.mivaro.mobile.paysdk.pay.activation.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivationNetHelper extends NetDataHelper {

    /**
     * Receives the result of sendSMSCodeRequest; while null, a successful response is silently
     * dropped.
     */
    public NetDataListener<CashierBean> smsCodeListener;

    /**
     * Receives the result of sendValidateSmsRequest; null drops the response.
     */
    public NetDataListener<CashierBean> validateSmsCodeListener;

    /**
     * Receives the result of completeUserInfo; the name does not match the request it serves.
     */
    public NetDataListener<CashierBean> payPasswordListener;


    public ActivationNetHelper() {

    }

    public void setSMSCodeListener(NetDataListener<CashierBean> smsCodeListener) {
        this.smsCodeListener = smsCodeListener;
    }

    public void setValidateSMSCodeListener(NetDataListener<CashierBean> validateSmsCodeListener) {
        this.validateSmsCodeListener = validateSmsCodeListener;
    }

    public void setPayPasswordListener(NetDataListener<CashierBean> payPasswordListener) {
        this.payPasswordListener = payPasswordListener;
    }

    /**
     * Reads smsCodeListener when the response arrives, not when the request is sent, so a listener
     * set after sending still gets the result.
     */
    public Response.Listener<CashierBean> sendSmsCodeResponseListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean response) {
            if (smsCodeListener != null) {
                smsCodeListener.onUpdate(response);
            }
        }
    };

    public Response.Listener<CashierBean> validateSmsResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (validateSmsCodeListener != null) {
                validateSmsCodeListener.onUpdate(response);
            }
        }
    };

    public Response.Listener<CashierBean> completeUserInfoResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (payPasswordListener != null) {
                payPasswordListener.onUpdate(response);
            }
        }
    };

    /**
     * The whole map becomes one JSON string. SdkEncrypt.getSymMap then fills the form parameters
     * from the encrypted text, and unlike the two SMS calls this request gives the HTTP method,
     * POST, explicitly.
     */
    public void completeUserInfo(Map<String, Object> requestMap) {
        String jsonStr = JSON.toJSONString(requestMap);
        LogUtils.d(jsonStr);

        HashMap<String, String> params = new HashMap<>();
        SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonStr));

        // The path is appended with no separator, so sdkServiceUrl must already end with a slash
        // for the URL to be well formed.
        StringBuffer url = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        url.append("user/sdkCompleteUserInfo.do");

        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url.toString(), params, completeUserInfoResponseListener, getErrorListener());
        // The helper itself is passed to the controller together with the request; no cached
        // response is ever returned.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Builds a new listener on each call. It hides the shared ProgressView and toasts the message
     * from VolleyErrorHelper, except for NeedLogonError, which shows nothing.
     */
    public final Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressView.getInstance().dismissProgress();
                if (!(error instanceof NeedLogonError)) {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
            }
        };
    }

    /**
     * The server receives {"mobilenum": mobileNum} in encrypted form as the single "data"
     * parameter, plus the algorithm flag below.
     */
    public void sendSMSCodeRequest(String mobileNum) {
        Map<String, String> map = new HashMap<>();
        map.put("mobilenum", mobileNum);
        String jsonStr = JSON.toJSONString(map);
        LogUtils.d(jsonStr);

        List<NameValuePair> params = new ArrayList<>();
        String signMap = SdkEncrypt.symEncrypt(jsonStr);
        params.add(new BasicNameValuePair("data", signMap));
        // The flag is SM4 only when the symmetric-algorithm switch is on and the app is Epa; any
        // other combination, for example the switch on outside Epa, sends AES.
        if (PaySwitchUtil.isSymmetrySecretAlgorithm() && PayKernelApplication.isEpa()) {
            params.add(new BasicNameValuePair("symmetryDecryptType", "SM4"));
        } else {
            params.add(new BasicNameValuePair("symmetryDecryptType", "AES"));
        }

        StringBuffer url = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        url.append("user/sendPhoneValidateCode.do");

        CashierBeanRequest request = new CashierBeanRequest(url.toString(), params, sendSmsCodeResponseListener, getErrorListener());
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }


    /**
     * The JSON keys here are phoneNo and smsCode, not the mobilenum key used by
     * sendSMSCodeRequest, so the two bodies are not interchangeable.
     */
    public void sendValidateSmsRequest(String mobileNum, String smsCode) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNo", mobileNum);
        map.put("smsCode", smsCode);
        String jsonStr = JSON.toJSONString(map);

        List<NameValuePair> params = new ArrayList<>();
        String signMap = SdkEncrypt.symEncrypt(jsonStr);
        params.add(new BasicNameValuePair("data", signMap));
        if (PaySwitchUtil.isSymmetrySecretAlgorithm() && PayKernelApplication.isEpa()) {
            params.add(new BasicNameValuePair("symmetryDecryptType", "SM4"));
        } else {
            params.add(new BasicNameValuePair("symmetryDecryptType", "AES"));
        }

        StringBuffer url = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        url.append("user/validateBindPhoneCode.do");

        CashierBeanRequest request = new CashierBeanRequest(url.toString(), params, validateSmsResponseListener, getErrorListener());
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
}
