/*
 * Sends two password-related POST requests through the shared Volley queue and turns each response
 * into a call on one PasswordActionCallBackListener. Each request puts its plain parameters in a
 * map and serialises the map to JSON with fastjson. The JSON is encrypted with SdkEncrypt into a
 * form map, which is posted to a path under the configured SDK service URL. setPasswordCallBack
 * must be called before sending, because the listeners call passwordCallBackInter directly.
 * Response code "0000" maps to onSuccess, and any other code passes the server message to onError.
 */
package com.mivaro.mobile.paysdk.pay.password.manager;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.password.manager.PasswordActionCallBackListener;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码管理网络请求
 */

public class PasswordActionNetHelper extends NetDataHelper {

    /**
     * One callback per helper instance; each setPasswordCallBack call replaces it.
     */
    public PasswordActionCallBackListener passwordCallBackInter;


    /**
     * 密码返回事件
     */
    public void setPasswordCallBack(PasswordActionCallBackListener passwordCallBackInter) {
        this.passwordCallBackInter = passwordCallBackInter;
    }

    /**
     * 设置密码网络请求
     */
    public void sendPasswordNetRequest(Bundle bundle) {
        String serverUrl = ConfigNetwork.getInstance().sdkServiceUrl;
        Map<String, String> params = new HashMap<>();
        params.put("payOrderId", bundle.getString("payOrderId"));
        params.put("paymentSimplepwd", bundle.getString("paymentSimplepwd"));
        params.put("uuid", bundle.getString("uuid"));
        // Adds the security-keyboard support value from PaySwitchUtil next to the caller's fields.
        params.put("supportSecurityKeyboard", PaySwitchUtil.getSupportSecurityKeyboard());

        String message = JSON.toJSONString(params);
        HashMap<String, String> stringStringMap = new HashMap<>();
        // getSymMap fills stringStringMap from the encrypted JSON, and this map is what the
        // request carries; params itself is not sent.
        SdkEncrypt.getSymMap(stringStringMap, SdkEncrypt.symEncrypt(message));
        String url = serverUrl + "simpwd/registSimplePwd.do?";
        // Success and server-code results go to passwordResponseListener; transport failures go to
        // the shared error listener.
        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url, stringStringMap, passwordResponseListener, createErrorListener());
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 小额免密设置请求
     */
    public void sendJotPayNetRequest(Bundle bundle) {
        String serverUrlxf = ConfigNetwork.getInstance().sdkServiceUrl;
        Map<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("openJotPay", bundle.getString("openJotPay"));

        String s = JSON.toJSONString(stringHashMap);
        HashMap<String, String> stringStringMap = new HashMap<>();
        SdkEncrypt.getSymMap(stringStringMap, SdkEncrypt.symEncrypt(s));
        CashierBeanRequest beanRequest = new CashierBeanRequest(Request.Method.POST, serverUrlxf + "user/jotPaySetting.do?",
                stringStringMap, jotPayResponseListener, createErrorListener());
        // The response goes to jotPayResponseListener and failures go to the shared error
        // listener.
        VolleyRequestController.getInstance().addToRequestQueue(beanRequest);
    }

    /**
     * Network failures dismiss the progress view and pass the message to
     * passwordCallBackInter.onError, which shows it. A NeedLogonError shows nothing
     * at all here.
     */
    public final Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressView.getInstance().dismissProgress();
                // Returning here means no callback method runs, so a caller waiting on onError or
                // onSuccess gets neither call.
                if (volleyError instanceof NeedLogonError) {
                    return;
                }
                passwordCallBackInter.onError(VolleyErrorHelper.getMessage(volleyError));
            }
        };
    }

    /**
     * 设置密码网络返回 事件
     */
    public Response.Listener<CashierBean> passwordResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean resultBean) {
            // The try also wraps onSuccess, so an exception thrown by the caller's success
            // handling leads to onError with the fixed failure text after onSuccess has started.
            try {
                if ("0000".equals(resultBean.getResponseCode())) {
                    passwordCallBackInter.onSuccess();
                } else {
                    passwordCallBackInter.onError(resultBean.getResponseMsg());
                }
            } catch (Exception e) {
                passwordCallBackInter.onError("开通失败");
            }
        }

    };
    /**
     * 小额免密设置返回
     */
    public Response.Listener<CashierBean> jotPayResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean resultBean) {
            // A null or different response code goes to onError with the server's message. There
            // is no try here, so exceptions are not turned into onError calls.
            if ("0000".equals(resultBean.getResponseCode())) {
                passwordCallBackInter.onSuccess();
            } else {
                passwordCallBackInter.onError(resultBean.getResponseMsg());
            }
        }

    };
}
