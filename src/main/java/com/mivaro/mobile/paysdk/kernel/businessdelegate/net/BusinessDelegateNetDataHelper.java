/*
 * Volley request helpers for business-delegate calls that report results through a
 * NetDataListener. Bean responses are parsed with fastjson into the caller's type and attached to
 * the CashierBean. String responses are passed through as they are, and errors are shown as a
 * toast and reported as null. sendBankDelegateRequest posts one form field. sendQueryResult
 * encrypts a JSON body holding the order id and optional face data, then posts it to the
 * entrust-pay-result endpoint. The helper passes itself to each request and to the request queue.
 */
package com.mivaro.mobile.paysdk.kernel.businessdelegate.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.trustlogin.net.CommonBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.util.HashMap;
import java.util.Map;

public class BusinessDelegateNetDataHelper<T> extends NetDataHelper {
    /**
     * A null dataListener means nothing is reported. A null bean reports null. A bean without a
     * JSON object is forwarded unchanged, with no response data set. A parse failure reports null
     * and returns, so the listener gets exactly one call.
     */
    public Response.Listener<CashierBean> createBeanResponseListener(final NetDataListener<CashierBean> dataListener,
                                                                     final Class<T> cls) {
        return new Response.Listener<CashierBean>() {

            @Override
            public void onResponse(CashierBean cb) {
                if (dataListener != null) {
                    if (cb == null) {
                        dataListener.onUpdate(null);
                    } else {
                        if (cb.getJsonObject() != null) {
                            String json = cb.getJsonObject().toString();
                            LogUtils.i("volley", "request　observer  :" + json);
                            try {
                                // The JSON text is parsed into cls and stored on the same bean,
                                // which is then passed to the listener.
                                cb.setResponseData(JSON.parseObject(
                                        json, cls));
                            } catch (Exception e) {
                                LogUtils.i("volley", "error　observer  :"
                                        + e.toString());
                                dataListener.onUpdate(null);
                                return;
                            }
                        }
                        if (dataListener != null) {
                            dataListener.onUpdate(cb);
                        }
                    }
                }
            }

        };
    }

    /**
     * Passes the raw body through unchanged, null included.
     */
    public final Response.Listener<String> createStringResponseListener(final NetDataListener<String> dataListener) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String cb) {
                if (dataListener != null) {
                    dataListener.onUpdate(cb);
                }
            }

        };
    }

    /**
     * Each error is first shown as a toast with VolleyErrorHelper's message and then reported as
     * null, so callers see errors and empty results the same way.
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<String> dataListener) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                if (dataListener != null) {
                    dataListener.onUpdate(null);
                }
            }
        };
    }


    /**
     * Posts a single field keyed by eventAction; for example, eventAction "bankCode" with
     * paybankCode "X" sends bankCode=X. The string listener receives the raw body, or null on
     * error.
     */
    public void sendBankDelegateRequest(String url,
                                        String eventAction,
                                        String paybankCode,
                                        NetDataListener<String> listener) {
        Map<String, String> maps = new HashMap<>();
        maps.put(eventAction, paybankCode);
        final NetDataListener<String> _listener = listener;
        CommonBeanRequest request = new CommonBeanRequest(
                Request.Method.POST, url, maps,
                createStringResponseListener(_listener), createErrorListener(_listener));
        request.setFormRequest(true);//转化成表单形式
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }

    public void sendQueryResult(String payOrderId, Map<String, Object> paymap, final NetDataListener<CashierBean> listener,  Class<T> classz){
        StringBuilder sb = new StringBuilder();
        // No separator is added, so sdkServiceUrl must end with a slash; the "?" carries no query,
        // since parameters go in the body.
        sb.append(ConfigNetwork.getInstance().sdkServiceUrl).append("entrustpayresult/entrustPayResult.do?");
        HashMap<String, Object> beanMap = new HashMap<String, Object>();
        beanMap.put("payOrderId", payOrderId);
        // validateFaceElement is included only when paymap is non-null, giving either {payOrderId}
        // or {payOrderId, validateFaceElement}.
        if (paymap != null) {
            beanMap.put("validateFaceElement", paymap);
        }
        String data = JSON.toJSONString(beanMap);
        HashMap<String, String> maps = new HashMap<>();
        // The request body is maps, filled by getSymMap from the encrypted JSON; data itself is
        // not passed to the request.
        SdkEncrypt.getSymMap(maps, SdkEncrypt.symEncrypt(data, 0));
        CashierBeanRequest sendRequest = new CashierBeanRequest(Request.Method.POST,
                sb.toString(), maps, createBeanResponseListener(listener, classz), this);
        VolleyRequestController.getInstance().addToRequestQueue(sendRequest);
    }
}
