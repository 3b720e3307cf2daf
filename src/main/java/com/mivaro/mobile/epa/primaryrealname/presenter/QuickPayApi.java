/*
 * Asks the trade server for the cards on which quick pay can be signed, posting payTypeCode and
 * bussinessType as a JSON body to quickPayService/querySignableRcsInfoList. The activity field
 * comes from ActivityHolder and is set by the constructor, and PrimaryRealNameRequest uses it for
 * its reply filter. Replies go through dispatchResponse to handleResponse, which passes the whole
 * JSON to onSuccess on code 0000 and the reply message to onFail otherwise.
 */
package com.mivaro.mobile.epa.primaryrealname.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.primaryrealname.base.ActivityHolder;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;
import com.mivaro.mobile.epa.primaryrealname.util.RequestBodyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 快捷支付
 */
public class QuickPayApi extends ActivityHolder {

    public QuickPayApi(Activity activity) {
        this.activity = activity;
    }

    public interface QuickPayCallback {
        void onSuccess(JSONObject result);

        void onFail(String errorMsg);
    }

    /**
     * 查询开通快捷的卡列表
     */
    public void querySignableRcsInfo(String payTypeCode, String bussinessType, final QuickPayCallback callback) {
        // Keys go out exactly as spelled here, bussinessType included.
        Map<String, String> queryBody = new HashMap<String, String>();
        queryBody.put("payTypeCode", payTypeCode);
        queryBody.put("bussinessType", bussinessType);

        JSONObject requestBody = new JSONObject(queryBody);

        String quickPayLevelPath = "quickPayService";
        String apiPath = "querySignableRcsInfoList";
        StringBuffer sb = new StringBuffer(Environment_Config.getInstance().getFTIS2Url
                (true, Environment_Config.FTIS2ServerName.trade));
        sb.append(quickPayLevelPath).append("/").append(apiPath);
        String url = sb.toString();

        // The url-and-body constructor makes this a POST. No UOM bean is attached, unlike the
        // other request methods in this package.
        PrimaryRealNameRequest request = new PrimaryRealNameRequest(activity,
                url,
                RequestBodyUtil.build(requestBody.toString()),
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        dispatchResponse(QuickPayApi.this, response, callback);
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
        // The request goes into the controller's default queue.
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    public static void dispatchResponse(QuickPayApi api, NetworkBean data, final QuickPayCallback callback) {
        api.handleResponse(data, callback);
    }

    /**
     * A null bean or null result reaches onFail with no_data. Otherwise exactly one of the two
     * callbacks runs, provided callback is not null. For example, a reply with responseCode 1001
     * and a responseMsg gives onFail that message, while code 0000 gives onSuccess the full JSON.
     */
    public final void handleResponse(NetworkBean data, final QuickPayCallback callback) {
        if (data != null) {
            JSONObject json = data.result;
            if (json != null) {
                String code = json.optString("responseCode");
                String msg = json.optString("responseMsg");
                if ("0000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(json);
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
