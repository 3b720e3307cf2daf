package com.mivaro.epa_plugin.auth.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.facepay.FacePayResult;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the security service for an account's payment-password state before a password dialog: the
 * simple-password status ("1" simple) and whether the password is locked. The answer goes to the
 * callback as a FacePayResult (null on a network error, after the usual error message).
 */
public class PayRequest extends BaseVolleyListener {
    private ResponseCallback<FacePayResult> callback;

    public void setCallback(ResponseCallback<FacePayResult> callback) {
        this.callback = callback;
    }

    public void queryPwdStatus(String accountNo) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("service", "querySimplepwdStatus"));
        try {
            JSONObject data = new JSONObject();
            data.put("accountNo", accountNo);
            params.add(new BasicNameValuePair("data", URLEncoder.encode(CryptoUtils.encrypt(data.toString()), "utf-8")));
        } catch (Exception e) {
            // Without data the service answers with an error, which reaches the callback.
        }
        String url = buildUrl(AppConfig.getInstance().securityServerUrl, "safeHandler.do?", params);
        PluginRequest request = new PluginRequest(Request.Method.POST, url, null, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                if (callback != null) {
                    callback.onResult(response == null || response.getJson() == null ? null : new FacePayResult(response.getJson()));
                }
            }
        }, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
