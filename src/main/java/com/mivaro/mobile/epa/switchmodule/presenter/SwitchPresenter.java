/*
 * Queries the older function switch endpoint and reports the result through SwitchCallback.
 * queryFunctions packs the parameters into a JSON string carried in the URL query next to
 * service=getFunctions, adds eppVersion and terminalType headers and queues the request. The
 * response listener routes through dispatchResponse to handleResponse. That handler parses the
 * whole result as a SwitchDateCollection and returns its switch map when the code is 0000.
 */
package com.mivaro.mobile.epa.switchmodule.presenter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.switchmodule.cache.ModuleSwitchCache;
import com.mivaro.mobile.epa.switchmodule.connector.SwitchDate;
import com.mivaro.mobile.epa.switchmodule.model.SwitchDateCollection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SwitchPresenter {

    /**
     * Ends with ? so the encoded query string can be appended directly.
     */
    public static String FUNCTIONS_PATH = "switch/getFunctions.do?";

    /**
     * Called from the anonymous listener with SwitchPresenter.this.
     */
    public static void dispatchResponse(SwitchPresenter p, NetworkBean response, SwitchCallback callback) {
        p.handleResponse(response, callback);
    }

    public interface SwitchCallback {

        void setSuccess(Map<String, SwitchDate> dates);

        void serviceError(String errorCode, String errorDesc);
    }

    /**
     * 查询功能开关
     */
    public void queryFunctions(String appId, String eppVersion, String terminalType,
                               String sourceType, String functionKey, String functionVersion,
                               final SwitchCallback callback) {

        String url = ModuleSwitchCache.getSwitchServiceUrl() + FUNCTIONS_PATH;
        List<NameValuePair> paramPairList = new ArrayList<>();
        paramPairList.add(new BasicNameValuePair("service", "getFunctions"));
        try {
            Map<String, Object> params = new HashMap<>();

            params.put("appId", appId);
            params.put("functionKey", functionKey);
            params.put("sourceType", sourceType);
            // functionVersion is sent only when non-empty, while appId, functionKey and sourceType
            // are always put in the map.
            if (!TextUtils.isEmpty(functionVersion)) {
                params.put("functionVersion", functionVersion);
            }
            JSONObject jsonObject = new JSONObject(params);
            LogUtils.d("jsonObject：" + jsonObject);
            // The JSON is percent-encoded here, and URLEncodedUtils.format encodes the pair value
            // again, so a { becomes %7B here and then %257B in the URL.
            String data = URLEncoder.encode(jsonObject.toString(), "utf-8");
            paramPairList.add(new BasicNameValuePair("data", data));
        } catch (Exception e) {
            // If encoding fails, the data pair is never added and the URL carries only
            // service=getFunctions.
            LogUtils.logException(e);
        }
        // Yields a query such as service=getFunctions&data=..., appended after the ? that ends
        // FUNCTIONS_PATH.
        url += URLEncodedUtils.format(paramPairList, "utf-8");

        LogUtils.i("querySwitchRequest", "url:" + url);

        // No data argument is passed, unlike the signed requests; every parameter is in the URL.
        NetworkBeanRequest request = new NetworkBeanRequest(
                url,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        dispatchResponse(SwitchPresenter.this, response, callback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            // Transport failures report an empty error code.
                            callback.serviceError("", VolleyErrorHelper.getMessage(error));
                        }
                    }
                }
        );

        Map<String, String> headers = new HashMap<>();
        headers.put("eppVersion", eppVersion);
        headers.put("terminalType", terminalType);
        request.setHeaders(headers);
        VolleyRequestController.getInstance().addToRequestQueue(request, "querySwitchRequest", false);

    }

    public final void handleResponse(NetworkBean response, final SwitchCallback callback) {
        if (response == null || response.result == null) {
            if (callback != null) {
                callback.serviceError("", "no_data");
            }
            return;
        }

        LogUtils.i("SwitchPresenter", "onDataResponse:" + response.result.toString());

        // Unlike ModuleSwitchPresenter, the result itself is parsed, with no nested payload string
        // to decode.
        SwitchDateCollection collection = new SwitchDateCollection(response.result);
        // Any other code, including a missing one, goes to serviceError with the server's code and
        // message.
        if ("0000".equals(collection.responseCode)) {
            Map<String, SwitchDate> dates = collection.getSwitchMap();

            if(callback != null){
                callback.setSuccess(dates);
            }
        }else{
            if(callback != null){
                callback.serviceError(collection.responseCode, collection.responseMsg);
            }
        }
    }

}
