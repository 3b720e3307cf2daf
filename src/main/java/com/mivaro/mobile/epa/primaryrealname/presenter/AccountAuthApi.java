/*
 * Queries the account's authentication info with a GET to realAuth/findAccountAuthInfo on the
 * trade server and reports back through AccountAuthCallback. Replies first pass through the
 * PrimaryRealNameRequest filter. dispatchResponse then hands them to handleResponse, which maps
 * code 0000 to an AuthResult and any other code to the reply message. Network errors become a
 * readable message from VolleyErrorHelper.
 */
package com.mivaro.mobile.epa.primaryrealname.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.primaryrealname.net.AuthResult;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;

import org.json.JSONObject;

/**
 * 账户认证信息api
 */
public class AccountAuthApi {

    /**
     * Passed to each request for the lifecycle check and alert display in PrimaryRealNameRequest.
     */
    public Activity activity;

    public AccountAuthApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * 认证信息查询回调
     */
    public interface AccountAuthCallback {
        void onSuccess(AuthResult result);

        void onFail(String errorMsg);
    }

    /**
     * 查询账户认证信息
     */
    public void fetchAuthInfo(final AccountAuthCallback callback, UomBean uomBean) {
        // The base URL is the trade server address from the environment config, with the query
        // path appended to it.
        StringBuffer sb = new StringBuffer(Environment_Config.getInstance().getFTIS2Url
                (true, Environment_Config.FTIS2ServerName.trade));
        sb.append("realAuth/findAccountAuthInfo");
        String url = sb.toString();
        PrimaryRealNameRequest request = new PrimaryRealNameRequest(activity, url,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        dispatchResponse(AccountAuthApi.this, response, callback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onFail(VolleyErrorHelper.getMessage(error));
                        }
                    }
                });
        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    public static void dispatchResponse(AccountAuthApi api, NetworkBean data, AccountAuthCallback callback) {
        api.handleResponse(data, callback);
    }

    /**
     * A null bean and a null result both end in onFail with no_data. A present result ends the
     * call after exactly one callback, and a null callback turns every branch into a no-op.
     */
    public final void handleResponse(NetworkBean data, AccountAuthCallback callback) {
        if (data != null) {
            JSONObject json = data.result;
            if (json != null) {
                // optString gives an empty string for a missing key, so a reply without
                // responseCode counts as a failure, and onFail may then receive an empty message.
                String code = json.optString("responseCode");
                String msg = json.optString("responseMsg");
                if ("0000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(new AuthResult(json));
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(msg);
                    }
                }
                return;
            }
        }
        if (callback != null) {
            callback.onFail("no_data");
        }
    }

}
