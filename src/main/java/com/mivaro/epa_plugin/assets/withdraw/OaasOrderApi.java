/*
 * Fetches the detail of a trade order by its acquiring order id and passes the result to one
 * registered callback. Callers get the shared instance from getInstance, register a receiver with
 * setCallback, then call queryOaasOrderDetail. A reply goes to the callback through orderListener,
 * and a failure arrives as null through orderErrorListener.
 */
package com.mivaro.epa_plugin.assets.withdraw;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 交易结果查询页的接口
 */
public class OaasOrderApi extends BaseVolleyListener {

    public static OaasOrderApi instance;

    public static OaasOrderApi getInstance() {
        if (instance == null) {
            instance = new OaasOrderApi();
        }
        return instance;
    }

    /**
     * Only one receiver is held at a time. Both listeners read it when the reply arrives, not when
     * the request is sent, so a later setCallback also gets replies to earlier requests.
     */
    public ResponseCallback<ResponseBean2> callback = null;

    public static ResponseCallback getCallback(OaasOrderApi oaasOrderApi) {
        return oaasOrderApi.callback;
    }

    public void setCallback(ResponseCallback<ResponseBean2> callback) {
        this.callback = callback;
    }

    public void queryOaasOrderDetail(String orderId) {
        // Any exception while the request is being built is caught and dropped. In that case no
        // request is queued and the callback is never called.
        try {
            List<NameValuePair> parmams = new ArrayList<>();
            parmams.add(new BasicNameValuePair("service", "queryOaasOrderDetail"));
            Map<String, String> param = new HashMap<>();
            param.put("acqOrderId", orderId);
            // The JSON {"acqOrderId": orderId} is encrypted first. The cipher text is then
            // URL-encoded as UTF-8 so it can go into the query string as the data parameter.
            String encodeData = URLEncoder.encode(CryptoUtils.encrypt(new JSONObject(param).toString()), "utf-8");
            parmams.add(new BasicNameValuePair("data", encodeData));
            String url = buildUrl(AppConfig.getInstance().tradeUrl + "tradeOrder/", "queryOaasOrder.do?", parmams);
            PluginRequest request = new PluginRequest(PluginRequest.Method.GET, url, null, orderListener, orderErrorListener);
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        } catch (Exception e) {
        }
    }

    public Response.Listener<ResponseBean2> orderListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            if (getCallback(OaasOrderApi.this) != null) {
                getCallback(OaasOrderApi.this).onResult(response);
            }
        }
    };

    public Response.ErrorListener orderErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getCallback(OaasOrderApi.this) != null) {
                // A transport failure reaches the callback as null, the same value it gets for a
                // null response body.
                getCallback(OaasOrderApi.this).onResult(null);
            }
        }
    };

}
