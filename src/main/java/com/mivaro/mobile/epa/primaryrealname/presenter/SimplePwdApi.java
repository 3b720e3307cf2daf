/*
 * Fetches the simple-password rule with a GET to paytype/getSimplepwdReg, with the service name
 * encoded into the query string, and splits results across two callbacks. Success goes to
 * SimplePwdSuccessCallback with the rule string. Failures go to SimplePwdCallback, where onFail
 * carries a network error message and onFailWithCode carries a server code and message. Replies
 * pass through PrimaryRealNameRequest and dispatchResponse before handleResponse parses them as a
 * SimplePwdResponse.
 */
package com.mivaro.mobile.epa.primaryrealname.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;
import com.mivaro.mobile.epa.primaryrealname.net.SimplePwdResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 查询简单密码规则的接口
 * 
 */
public class SimplePwdApi {

    /**
     * Assigns the activity field declared just below. PrimaryRealNameRequest later uses it for its
     * lifecycle check and alerts.
     */
    public SimplePwdApi(Activity activity) {
        this.activity = activity;
    }

    public Activity activity;

    /**
     * onFail is used only for Volley errors. Every reply-level failure, including a missing reply,
     * goes to onFailWithCode.
     */
    public interface SimplePwdCallback {
        void onFail(String errorMsg);

        void onFailWithCode(String responseCode, String msg);
    }
    
    public interface SimplePwdSuccessCallback {
        void onSuccess(String result);
    }

    public void getSimplePwdReg(final SimplePwdSuccessCallback successCallback, 
            final SimplePwdCallback failCallback, UomBean uomBean) {
        // URLEncodedUtils.format turns this single pair into service=getSimplepwdReg in UTF-8,
        // placed after the question mark appended just before.
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("service", "getSimplepwdReg"));
        StringBuffer sb = new StringBuffer(Environment_Config.getInstance().getFTIS2Url(true,
                Environment_Config.FTIS2ServerName.trade));
        sb.append("paytype/getSimplepwdReg?");
        sb.append(URLEncodedUtils.format(param, "UTF-8"));
        String url = sb.toString();
        LogUtils.d("sendGetSimplepwdRegRequest", "url:" + url);

        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                url,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        dispatchResponse(SimplePwdApi.this, response, successCallback, failCallback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (failCallback != null) {
                            failCallback.onFail(VolleyErrorHelper.getMessage(error));
                        }
                    }
                });
        request.setUomObject(uomBean);
        // Queued through the controller overload that also takes the name getSimplepwdReg and a
        // false flag.
        VolleyRequestController
                .getInstance().addToRequestQueue(request,
                        "getSimplepwdReg", false);
    }

    public static void dispatchResponse(SimplePwdApi api, NetworkBean data, 
            final SimplePwdSuccessCallback successCallback, final SimplePwdCallback failCallback) {
        api.handleResponse(data, successCallback, failCallback);
    }

    /**
     * A null bean or null result gives onFailWithCode with an empty code and no_data. Otherwise
     * code 0000 hands simplePwdReg to the success callback, and that rule is an empty string when
     * its key is absent. Any other code, including the empty code of a reply without responseCode,
     * gives onFailWithCode with the parsed code and message. Either callback may be null, and that
     * branch then does nothing.
     */
    public final void handleResponse(NetworkBean data, 
            final SimplePwdSuccessCallback successCallback, final SimplePwdCallback failCallback) {
        if (data != null) {
            JSONObject json = data.result;
            if (json != null) {
                SimplePwdResponse response = new SimplePwdResponse(json);
                if ("0000".equals(response.responseCode)) {
                    if (successCallback != null) {
                        successCallback.onSuccess(response.simplePwdReg);
                    }
                } else {
                    if (failCallback != null) {
                        failCallback.onFailWithCode(response.responseCode, response.responseMsg);
                    }
                }
                return;
            }
        }
        if (failCallback != null) {
            failCallback.onFailWithCode("", "no_data");
        }
    }
}
