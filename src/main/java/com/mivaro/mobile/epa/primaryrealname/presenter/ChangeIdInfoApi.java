/*
 * Runs the identity check for changing an ID number as a POST with no body to
 * safe/changeIDInfoCheck, with the service name also in the query string. The reply is parsed as a
 * BaseResponse. Code 0000 calls success, any other code calls fail with the parsed code and
 * message, and a network error calls fail with an empty code and a readable message.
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
import com.mivaro.mobile.epa.primaryrealname.net.BaseResponse;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;

public class ChangeIdInfoApi {

    public interface ChangeIdCallback {
        void success();

        void fail(String errCode, String errMsg);
    }

    /**
     * 证件号变更身份校验
     */
    public void changeIdInfoCheck(final ChangeIdCallback callback, Activity activity, UomBean uomBean) {

        StringBuffer sb = new StringBuffer(Environment_Config.getInstance().getFTIS2Url
                (true, Environment_Config.FTIS2ServerName.trade));
        sb.append("safe/changeIDInfoCheck?service=changeIDInfoCheck");

        String url = sb.toString();
        NetworkBeanRequest request = new PrimaryRealNameRequest(activity, Request.Method.POST, url,
                null, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean response) {
                // A null reply ends here without any callback.
                if (response == null) {
                    return;
                }
                BaseResponse res = new BaseResponse(response.result);
                // callback is not null-checked in either listener, so callers must always pass
                // one. A reply missing responseCode reads as an empty code and goes to fail.
                if ("0000".equals(res.responseCode)) {
                    callback.success();
                } else {
                    callback.fail(res.responseCode, res.responseMsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.fail("", VolleyErrorHelper.getMessage(error));
            }
        });
        request.setUomObject(uomBean);
        // Uses the controller's no-cache queueing and passes this instance along with the request.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request,
                ChangeIdInfoApi.this);
    }

}
