/*
 * Sends two copper pay requests. queryCopperPayStatus dismisses the progress dialog and passes the
 * "status" field to a per-call listener when the response code is "0000" in any case and JSON is
 * present; on an error it only dismisses the dialog. setCopperPayStatus packs the payment settings
 * and fingerprint device fields into JSON and sends them encrypted as one "data" parameter next to
 * a fixed service name. Any non-null response goes to the listener field, so setListener must be
 * called before that response arrives.
 */
package com.mivaro.epa_plugin.account.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CopperPayStatusService extends BaseVolleyListener {

    /**
     * Used only by setCopperPayStatus; the parameter of queryCopperPayStatus shares this name and
     * hides it there.
     */
    public ResponseCallback<ResponseBean2> listener;

    public interface CopperStatusListener {
        void onStatus(String status);
    }

    public void queryCopperPayStatus(final CopperStatusListener listener) {
        String url = AppConfig.getInstance().copperServerUrl + "copper/queryCopperPayStatus";
        PluginRequest request = new PluginRequest(url, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 responseBean) {
                ProgressViewDialogHelper.getInstance().dismiss();
                if (responseBean.getResponseCode().equalsIgnoreCase("0000") && responseBean.getJson() != null) {
                    try {
                        // getString throws when "status" is missing; the exception is printed and
                        // the listener is not called.
                        listener.onStatus(responseBean.getJson().getString("status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressViewDialogHelper.getInstance().dismiss();
            }
        });
        // Volley adds the current timeout times the multiplier on each retry, so up to four
        // attempts run with timeouts of 30, 60, 120 and 240 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }


    public void setCopperPayStatus(String ifWhiteList, String pwdType, String passWord, String message, String needUpdateAuthdata) {
        String url = new StringBuffer(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade)).append("copper/setCopperPayStatus.do").toString();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("service", "setCopperPayStatus"));
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("ifWhiteList", ifWhiteList);
            requestInfo.put("pwdType", pwdType);
            requestInfo.put("passWord", passWord);
            requestInfo.put("message", message);
            requestInfo.put("needUpdateAuthdata", needUpdateAuthdata);
            requestInfo.put("ifaaVersion", FpProxyUtils.getInstance().getIfaaVersion());
            requestInfo.put("ifaaDeviceId", FpProxyUtils.getInstance().getIfaaDeviceId());
            requestInfo.put("outBizNo", FpProxyUtils.getInstance().getOutBizNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON string is encrypted as one value, so the server gets every field inside
        // "data".
        params.add(new BasicNameValuePair("data", EpaEncrypt.pbeLocalEncrypt(requestInfo.toString())));
        try {
            PluginRequest request = new PluginRequest(url, params, new Response.Listener<ResponseBean2>() {
                @Override
                public void onResponse(ResponseBean2 responseBean2) {
                    if (responseBean2 != null && listener != null) {
                        listener.onResult(responseBean2);
                    }
                }
            }, null);

            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        } catch (Exception e) {
            Logger.logInfo(e);
        }
    }

    public void setListener(ResponseCallback<ResponseBean2> listener) {
        this.listener = listener;
    }
}
