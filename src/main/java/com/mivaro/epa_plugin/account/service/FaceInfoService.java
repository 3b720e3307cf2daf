/*
 * Sends two face payment requests that report back through one callback interface. queryFaceInfo
 * sends the current user's account number as URL-encoded JSON under "data" and hands the response
 * JSON to onFaceInfo when the code is "0000". cleanFacePaymentInfo posts with no parameters and
 * reports success or failure through onCleaned. Both skip the callback when the callback or the
 * response is null. On a network error, queryFaceInfo only dismisses the progress dialog, and
 * cleanFacePaymentInfo has no error handling.
 */
package com.mivaro.epa_plugin.account.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceInfoService extends BaseVolleyListener {

    public FaceInfoService() {
    }

    public interface FaceInfoCallback {
        /**
         * Receives the response JSON as given, which can be null, because the null check below
         * only guards logging.
         */
        void onFaceInfo(JSONObject json);

        void onCleaned(boolean cleaned);
    }

    public void queryFaceInfo(final FaceInfoCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("userNo", ExchangeRmdNumUtil.getUser().getAccountNo());
            LogUtils.json(requestInfo.toString());
            // The JSON is URL-encoded here before it is placed in the parameter list.
            params.add(new BasicNameValuePair("data", URLEncoder.encode(requestInfo.toString(), "UTF-8")));
        } catch (JSONException | UnsupportedEncodingException e) {
            // After a failure here, params may lack "data", yet the request is still built and
            // sent.
            LogUtils.logException(e);
        }
        // The path already ends with "?" when it and params are passed to the inherited buildUrl.
        String url = buildUrl(AppConfig.getInstance().accountServerUrl, "queryAccountBasicInfo/queryFaceInfoByUserNo.do?", params);
        PluginRequest pluginRequest = new PluginRequest(url, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 responseBean2) {
                if (callback != null && responseBean2 != null) {
                    if (responseBean2.getJson() != null) {
                        LogUtils.json(responseBean2.getJson().toString());
                    }
                    if ("0000".equals(responseBean2.getResponseCode())) {
                        callback.onFaceInfo(responseBean2.getJson());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is dismissed; the callback is not told of the failure.
                ProgressViewDialogHelper.getInstance().dismiss();
            }
        });
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(pluginRequest, this);
    }

    public void cleanFacePaymentInfo(final FaceInfoCallback callback) {
        String url = AppConfig.getInstance().accountServerUrl + "advancedRealAuth/cleanFacePaymentInfo.do?";
        PluginRequest pluginRequest = new PluginRequest(url, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 responseBean2) {
                if (callback != null && responseBean2 != null) {
                    if (responseBean2.getJson() != null) {
                        LogUtils.json(responseBean2.getJson().toString());
                    }
                    // Any other response code, a null one included, gives onCleaned(false).
                    if ("0000".equals(responseBean2.getResponseCode())) {
                        callback.onCleaned(true);
                    } else {
                        callback.onCleaned(false);
                    }
                }
            }
        }, null);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(pluginRequest, this);
    }
}
