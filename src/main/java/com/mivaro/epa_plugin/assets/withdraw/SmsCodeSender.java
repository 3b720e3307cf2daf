package com.mivaro.epa_plugin.assets.withdraw;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.NetErrorMessages;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UrlUtils2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the safe handler to send an SMS code to the user's bound mobile (service "sendSmsCode"),
 * with the page's parameters as the encrypted data, the way the face-pay requests are sent.
 */
public class SmsCodeSender {

    public void sendSmsCode(Response.Listener listener, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    try {
                        json.put(key, String.valueOf(value));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("service", "sendSmsCode"));
        pairList.add(new BasicNameValuePair("data", CryptoUtils.encrypt(json.toString())));
        String url = UrlUtils2.buildUrl(AppConfig.getInstance().baseUrl + "safe/", "safeHandler.do?", pairList);
        PluginRequest request = new PluginRequest(Request.Method.POST, url, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressViewDialogHelper.getInstance().dismiss();
                ToastUtils.show(NetErrorMessages.getErrorMessage(error));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
}
