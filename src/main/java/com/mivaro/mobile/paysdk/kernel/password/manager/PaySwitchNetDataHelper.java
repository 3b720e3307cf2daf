/*
 * Fetches payment switch configuration over Volley. getPaySwitch posts form fields to the SDK
 * service and hands the raw string reply to stringListener. getNewPaySwitch and
 * getNewPaySignSwitch post a JSON payload to the new cashier service. In the signature variant the
 * payload is AES-encrypted with a random key, and that key is RSA-encrypted. Their replies are
 * parsed into the caller's class and handed to gfCashierListener as a GFCashierBean. Every
 * failure, from a Volley error and an empty reply to a parse error, reaches the listener as
 * onUpdate(null). The matching listener must be set through the chained setters before a request
 * completes, because most callbacks call it directly.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.symencrypt.AESEncrypt;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.trustlogin.net.CommonBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.RSACoder;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.GfCashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.GFCashierBean;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the type that new-service replies are parsed into via the Class passed with each request.
 */
public class PaySwitchNetDataHelper<T> extends NetDataHelper {
    public NetDataListener<String> stringListener = null;
    public NetDataListener<GFCashierBean> gfCashierListener = null;

    /**
     * A network or server error reaches the string listener as null, the same signal as an empty
     * reply.
     */
    public Response.ErrorListener paySwitchErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            stringListener.onUpdate(null);
        }
    };

    public Response.ErrorListener gfErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            gfCashierListener.onUpdate(null);
        }
    };


    public Response.Listener<String> paySwitchResponseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // A null body is passed on as null, just like an error.
            if (null == response) {
                stringListener.onUpdate(null);
                return;
            }
            LogUtils.i("PaySwitchNetDataHelper", "volley request observer: " + response);
            stringListener.onUpdate(response);
        }
    };


    /**
     * Sends the JSON from buildPayConfigRequestData unencrypted in the single "data" field.
     */
    public void getNewPaySwitch(String appBundleId,Class<T> clazz) {
        String url = ConfigNetwork.getInstance().gfNewServiceUrl + "cashierConfig/getConfigInfo";
        Map<String, String> map = new HashMap<>();
        map.put("data", buildPayConfigRequestData(appBundleId));
        GfCashierBeanRequest request = new GfCashierBeanRequest(Request.Method.POST, url, map, createGfCashierResponseListener(clazz), gfErrorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * 获取支付开关接口
     */
    public void getPaySwitch(String appBundleId) {
        // Sends the same three values as buildPayConfigRequestData, but as separate map entries.
        String url = ConfigNetwork.getInstance().sdkServiceUrl + "queryconfig/query.do";
        Map<String, String> map = new HashMap<>();
        map.put("sdkVersion", KernelConfig.BUILDER_VERSION);
        map.put("appBundleID", appBundleId);
        map.put("terminalType", "ANDROID");


        CommonBeanRequest request;
        request = new CommonBeanRequest(Request.Method.POST, url, map, paySwitchResponseListener, paySwitchErrorListener);
        request.setFormRequest(true);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }


    public void getNewPaySignSwitch(String appBundleId,Class<T> clazz) {
        String rpd = "";
        String data = "";
        String url = ConfigNetwork.getInstance().gfNewServiceUrl + "cashierConfig/getSignatureConfigInfo";
        Map<String, String> map = new HashMap<>();
        /** 获取随机数 */
        String randomPasswd = SdkEncrypt.createGfRandomPass();
        try {
            // The random key is RSA-encrypted with the configured public key, so the server can
            // recover it. The URL-encoded JSON payload is then AES-encrypted to hex with that key.
            rpd = RSACoder.encryptByPublicKey(randomPasswd, ConfigNetwork.getInstance().publicGfKey);
            data = AESEncrypt.encryptHex(randomPasswd, URLEncoder.encode(buildPayConfigRequestData(appBundleId)));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        map.put("data", data);
        // Only rpd is URL-encoded here; data is sent as encryptHex returned it.
        map.put("rpd", URLEncoder.encode(rpd));

        GfCashierBeanRequest request = new GfCashierBeanRequest(Request.Method.POST, url, map, createGfCashierResponseListener(clazz), gfErrorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }


    /**
     * Joins three fragments from JsonUtils inside braces. For bundle id "app" the shape is
     * {sdkVersion…,appBundleID…,terminalType…}, and the exact quoting is whatever that helper
     * produces.
     */
    public final String buildPayConfigRequestData(String appBundleId) {
        StringBuilder params = new StringBuilder();
        params.append("{");
        params.append(JsonUtils.buildJsonParamByStrObject(KernelConfig.BUILDER_VERSION, "sdkVersion"));
        params.append(",");
        params.append(JsonUtils.buildJsonParamByStrObject(appBundleId, "appBundleID"));
        params.append(",");
        params.append(JsonUtils.buildJsonParamByStrObject("ANDROID", "terminalType"));
        params.append("}");
        LogUtils.d("PaySwitchNetDataHelper", "getPayConfigRequestData request param:" + params.toString());
        return params.toString();
    }

    /**
     * Captures clazz, so each request parses its reply into its own target type.
     */
    public final Response.Listener<GFCashierBean> createGfCashierResponseListener(final Class<T> clazz) {
        return new Response.Listener<GFCashierBean>() {
            @Override
            public void onResponse(GFCashierBean response) {
                if (response == null) {
                    gfCashierListener.onUpdate(null);
                    return;
                }
                // A reply without a JSON object is reported as null.
                if ( response.getJsonObject() != null) {
                    LogUtils.i("PaySwitchNetDataHelper", "volley request observer: " + response.getJsonObject().toString());
                    try {
                        // The parsed object is stored on the bean, and observers cast
                        // getResponseData to the class they asked for.
                        T responseData = JSON.parseObject(response.getJsonObject().toString(),clazz);
                        response.setResponseData(responseData);
                    } catch (Exception e) {
                        LogUtils.i("PaySwitchNetDataHelper", "volley error observer: " + e.toString());
                        gfCashierListener.onUpdate(null);
                        return;
                    }
                    if(gfCashierListener != null){
                        gfCashierListener.onUpdate(response);
                    }
                } else {
                    gfCashierListener.onUpdate(null);
                }
            }
        };
    }
    /**
     * Returns this, so the listener can be set in the same expression that sends a request.
     */
    public PaySwitchNetDataHelper setmNewPaySwitchListener(NetDataListener<GFCashierBean> mNewPaySwitchListener) {
        this.gfCashierListener = mNewPaySwitchListener;
        return this;
    }
    public PaySwitchNetDataHelper setmPaySwitchListener(NetDataListener<String> mPaySwitchListener) {
        this.stringListener = mPaySwitchListener;
        return this;
    }
}
