/*
 * Submits the bank account opening status as a JSON POST to account/bofSnBankOpen on the trade
 * server and reports through BankOpenCallback. The three arguments go into a map keyed bofStatus,
 * quickAuthId and snBankStatus, which RequestBodyUtil wraps into the request body. Replies pass
 * through PrimaryRealNameRequest and then handleResponse.
 */
package com.mivaro.mobile.epa.primaryrealname.presenter;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;
import com.mivaro.mobile.epa.primaryrealname.util.RequestBodyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交银行开户状态
 *
 */
public class BankOpenApi {
    /**
     * The activity given to each PrimaryRealNameRequest, which checks whether it is destroyed
     * before filtering replies and uses it to show alerts.
     */
    public Activity activity;

    public BankOpenApi(Activity activity) {
        this.activity = activity;
    }

    public interface BankOpenCallback {
        void onSuccess(JSONObject result);

        void onFail(String errorMsg);
    }

    /**
     * 开通银行账户
     */
    public void openBank(String bofStatus, String bankStatus, String quickAuthId, final BankOpenCallback callback, UomBean uomBean) {
        Map<String, String> queryBody = new HashMap<String, String>();
        // The argument order here differs from the method signature, so bankStatus goes out under
        // the snBankStatus key.
        queryBody.put("bofStatus", bofStatus);
        queryBody.put("quickAuthId", quickAuthId);
        queryBody.put("snBankStatus", bankStatus);
        JSONObject requestBody = new JSONObject(queryBody);

        String quickPayLevelPath = "account";
        String apiPath = "bofSnBankOpen";
        StringBuffer sb = new StringBuffer(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade));
        sb.append(quickPayLevelPath).append("/").append(apiPath);
        String url = sb.toString();

        // The explicit POST constructor is used, and the body is the map's JSON text passed
        // through RequestBodyUtil.build.
        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                Request.Method.POST,
                url,
                RequestBodyUtil.build(requestBody.toString()),
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        dispatchResponse(BankOpenApi.this, response, callback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures come back as a readable message from
                        // VolleyErrorHelper.
                        if (callback != null) {
                            callback.onFail(VolleyErrorHelper.getMessage(error));
                        }
                    }
                });
        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * The anonymous listener reaches this instance's handleResponse through this static route.
     */
    public static void dispatchResponse(BankOpenApi api, NetworkBean data, final BankOpenApi.BankOpenCallback callback) {
        api.handleResponse(data, callback);
    }

    /**
     * Code 0000 passes the whole reply JSON to onSuccess. A null bean or null result reaches
     * onFail with no_data, provided callback is not null.
     */
    public final void handleResponse(NetworkBean data, final BankOpenApi.BankOpenCallback callback) {
        if (data != null) {
            JSONObject json = data.result;
            if (json != null) {
                String code = json.optString("responseCode");
                if ("0000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(json);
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
