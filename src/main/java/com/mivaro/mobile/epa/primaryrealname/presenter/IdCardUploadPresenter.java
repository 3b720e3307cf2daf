/*
 * Submits an identity card's front and back object ids, with the holder's name and number, to the
 * basic server, and reports the outcome through UploadCallback. uploadActiveIdInfo builds the JSON
 * body and queues the request. The success listener goes through the static dispatchUploadResponse
 * into parseUploadResponse, which splits replies into onSuccess and onFailure. Transport errors
 * reach onError instead.
 */
package com.mivaro.mobile.epa.primaryrealname.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.primaryrealname.net.BaseResponse;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.RequestParamsUtil;

import org.json.JSONObject;

/**
 * 身份证上传业务协调类
 */
public class IdCardUploadPresenter {

    /**
     * Arguments go into the body as given; a null value leaves its key out, because JSONObject.put
     * with a null value removes the key.
     */
    public void uploadActiveIdInfo(final Activity activity, String frontObjectId,
                                   String backObjectId, String name, String idCardNumber,
                                   final UploadCallback uploadCallback) {
        // reqStr starts empty, so if building the body throws, the exception is only logged and
        // the request still goes out with an empty body.
        JSONObject param = null;
        String reqStr = "";
        try {
            param = new JSONObject();
            param.put("frontObjectId", frontObjectId);
            param.put("backObjectId", backObjectId);
            // sourceNo comes from the configured channel id, while terminalNo and idType are fixed
            // literals.
            param.put("sourceNo",RealNameConfig.getChannelId());
            param.put("terminalNo", "45");
            param.put("idNo", idCardNumber);
            param.put("name", name);
            param.put("idType", "131000000010");

            // buildParams turns the finished JSON text into the body string handed to the request.
            reqStr = RequestParamsUtil.buildParams(param.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        StringBuilder reqUrl = new StringBuilder(Environment_Config.getInstance()
                .getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic))
                .append("advancedRealAuth/submitNewRemainIdCard")
                ;
        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                reqUrl.toString(), reqStr,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean netResult) {
                        dispatchUploadResponse(IdCardUploadPresenter.this, netResult, uploadCallback);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (uploadCallback != null) {
                    uploadCallback.onError(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        // Queued under the tag "uploadActiveIdInfo" with a false flag, rather than through the
        // single-argument addToRequestQueue.
        VolleyRequestController.getInstance().addToRequestQueue(request,"uploadActiveIdInfo",false);
    }

    /**
     * Static bridge used by the anonymous listener; it forwards to the instance parser of the
     * given presenter, which must therefore be non-null.
     */
    public static void dispatchUploadResponse(IdCardUploadPresenter presenter, NetworkBean netResult, UploadCallback uploadCallback) {
        presenter.parseUploadResponse(netResult, uploadCallback);
    }

    /**
     * A null reply or null result gives onFailure("no_data"). A responseCode of "0000", read
     * through BaseResponse, gives onSuccess, and any other code gives onFailure with responseMsg.
     * With a null callback the method does nothing.
     */
    public final void parseUploadResponse(NetworkBean netResult, UploadCallback uploadCallback) {
        if (netResult == null || netResult.result == null) {
            if (uploadCallback != null) {
                uploadCallback.onFailure("no_data");
            }
            return;
        }
        JSONObject resObj = netResult.result;
        BaseResponse response = new BaseResponse(resObj);
        if ("0000".equals(response.responseCode)) {
            if (uploadCallback != null) {
                uploadCallback.onSuccess();
            }
        } else {
            if (uploadCallback != null) {
                uploadCallback.onFailure(response.responseMsg);
            }
        }
    }

    /**
     * onFailure reports server refusals and empty replies, while onError reports Volley transport
     * failures, so callers can tell the two apart.
     */
    public interface UploadCallback {
        void onSuccess();

        void onFailure(String error);

        void onError(String error);
    }

}
