/*
 * Queries the trade server for the user's JotPay status and passes either the returned status
 * string or a bare failure to JotPayCallback. queryJotPay builds the URL, attaches the UomBean and
 * queues the request without cache. The listener treats only a "0000" reply that carries a status
 * field as success.
 */
package com.mivaro.mobile.epa.primaryrealname.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.primaryrealname.net.BaseResponse;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;

/**
 * JotPay状态查询类
 *
 */

public class JotPayPresenter {

    /**
     * onFailure carries no message, so callers cannot tell a server refusal from a transport
     * error.
     */
    public interface JotPayCallback {
        void onSuccess(String status);

        void onFailure();
    }

    /**
     * Handed to each request as its context; the constructor sets it.
     */
    public Activity activity;

    public JotPayPresenter(Activity context) {
        this.activity = context;
    }

    /**
     * callback must be non-null, since both listeners call it without a check.
     */
    public void queryJotPay(final JotPayCallback callback, UomBean uomBean) {

        StringBuffer urlBuff = new StringBuffer(Environment_Config.getInstance()
                .getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade))
                .append("payment/")
                .append("queryJotPay");

        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                urlBuff.toString(), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean netResult) {
                BaseResponse response=new BaseResponse(netResult.result);
                try {
                    // Both conditions are needed: a reply of {"responseCode":"0000"} without a
                    // status key goes to onFailure.
                    if ("0000".equals(response.responseCode) && netResult.result.has("status")) {
                        callback.onSuccess(netResult.result.getString("status"));
                    } else {
                        callback.onFailure();
                    }
                }catch (Exception e){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure();
            }
        });
        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

}
