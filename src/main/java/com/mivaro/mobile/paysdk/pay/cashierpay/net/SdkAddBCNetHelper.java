/*
 * Sends the add-bank-card request. sendNetRequestWithErrorListener builds a JSON body from the
 * Bundle and from the device, risk and platform maps of the base class, encrypts it with a public
 * key, and queues a POST to the addCard endpoint through the shared Volley controller. Responses
 * go to the listener built by createResponseListener. If encryption or request construction fails,
 * the given error listener is told and nothing is queued. The other two overrides send nothing;
 * sendNetRequestWithErrorListenerBySn returns null.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySdkInitCoder;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: sdk新增银行卡数据请求类<br>
 */
public class SdkAddBCNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public static final String TAG = "SdkAddBCNetHelper";

    /**
     * Read once when the class is initialised, so a later change to the configured service URL
     * does not reach this constant.
     */
    public static final String baseUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequestWithErrorListener(Bundle param, int viewId, final NetDataListener<CashierBean> listener, Response.ErrorListener error, Class<T> tClass) {
        // The trailing "?" stays in the URL, but the payload is handed to the request as a
        // parameter map rather than appended to the URL.
        String url = baseUrl + "frontCashier/addCard.do" + "?";
        StringBuilder requestStr = new StringBuilder();
        Map<String, Object> authInfoMap = new HashMap<String, Object>();
        // Defaults to "1" when the Bundle has no addCardSourceScene key. If the key exists but
        // maps to null, that null is sent as is.
        String addCardSourceScene = "1";
        if (param.containsKey("addCardSourceScene")) {
            addCardSourceScene = param.getString("addCardSourceScene");
        }
        // The body is assembled by hand: fragments are joined by commas between one pair of
        // braces. A new field needs its own comma and fragment before the closing brace.
        requestStr.append("{");

        authInfoMap.put("orderInfo", param.getString("orderInfo"));

        requestStr.append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByStrObject(param.getString("payOrderId"), "payOrderId"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByStrObject(addCardSourceScene, "addCardSourceScene"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));
        requestStr.append(",");
        requestStr.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(param), "platformInfo"));
        requestStr.append(",");
        // A new random client key is made for every request and travels only inside the encrypted
        // body.
        requestStr.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        requestStr.append("}");
        // The request body carries the client key, so it is not logged
        LogUtils.d(TAG, "sendNetRequestWithErrorListener request param built");

        CashierBeanRequest cashierBeanRequest = null;
        String requestData = requestStr.toString();
        HashMap<String, String> deviceMap = new HashMap<String, String>();
        try {
            // The whole JSON body is encrypted with the public key, and the result is spread into
            // the POST parameter map. If encryption or request construction throws, the
            // exception message is logged, the error listener is told and nothing is queued.
            PaySdkInitCoder.getAsymMap(deviceMap, PaySdkInitCoder.encryptByPublicKey(requestData));
            cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url, deviceMap, createResponseListener(listener, tClass), error);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (error != null) {
                error.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        // Reached only after encryption and construction succeeded, so cashierBeanRequest is not
        // null here. The helper itself is passed to the controller along with the request.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
    }

    /**
     * Empty, so a call through this entry point sends no request and never calls the listener.
     */
    @Override
    public void sendNetRequest(Bundle param, int viewId, final NetDataListener<CashierBean> listener, Class<T> tClass) {

    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle param, int viewId, NetDataListener<CashierBean> listener, Response.ErrorListener error, Class<T> tClass) {
        return null;
    }

}
