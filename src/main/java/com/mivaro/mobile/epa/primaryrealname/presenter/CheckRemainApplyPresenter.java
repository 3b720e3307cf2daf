/*
 * Asks the basic server whether the user has an application still waiting for review, and reports
 * the answer through RemainApplyCallback. checkRemainApply builds the endpoint URL, attaches the
 * UomBean and queues the request. The success listener maps the isExistsUncheckRemainApply flag to
 * exist or notExist. A non-"0000" code, a missing or unknown flag, or a transport error ends in
 * queryFail.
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
import com.mivaro.mobile.epa.primaryrealname.base.ActivityHolder;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;

import org.json.JSONObject;

public class CheckRemainApplyPresenter extends ActivityHolder {

    /**
     * Stores the activity in the inherited field that checkRemainApply passes to the request as
     * its context.
     */
    public CheckRemainApplyPresenter(Activity context){
        super.activity=context;
    }


    /**
     * At most one method runs per reply that reaches a non-null callback: exist for flag "1",
     * notExist for "0", and queryFail with a message otherwise.
     */
    public interface RemainApplyCallback{
        void exist();
        void notExist();
        void queryFail(String msg);

    }

    public void checkRemainApply(final RemainApplyCallback callback, UomBean uomBean){

        StringBuilder sb=new StringBuilder(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic)).append("advancedRealAuth/checkRemainApply");
        NetworkBeanRequest request=new PrimaryRealNameRequest(activity, sb.toString(), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean netResult) {
                // With a null callback the reply is ignored, and the error listener likewise skips
                // a null callback.
                if (callback == null) {
                    return;
                }
                JSONObject result = netResult.getResult();
                try {
                    if (!"0000".equals(netResult.getResponseCode())) {
                        callback.queryFail(netResult.getResponseMsg());
                        return;

                    }
                    // A "0000" reply without the flag still counts as a failure and is reported
                    // with the server's message.
                    if (!result.has("isExistsUncheckRemainApply")) {
                        callback.queryFail(netResult.getResponseMsg());
                        return;
                    }
                    //1表示存在未审核的申请，0表示不存在
                    if ("1".equals(result.getString("isExistsUncheckRemainApply"))) {
                        callback.exist();
                    } else if ("0".equals(result.getString("isExistsUncheckRemainApply"))) {
                        callback.notExist();
                    } else {
                        // Any flag value other than "1" or "0", for example "2", reaches queryFail
                        // with the server's response message.
                        callback.queryFail(netResult.getResponseMsg());
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    // VolleyErrorHelper turns the transport failure into text, so queryFail
                    // carries either a server message or a network message.
                    callback.queryFail(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        // The UomBean is attached before queueing so that it travels with the request.
        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}
