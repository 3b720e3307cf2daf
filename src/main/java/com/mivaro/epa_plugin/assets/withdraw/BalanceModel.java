package com.mivaro.epa_plugin.assets.withdraw;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.NetErrorMessages;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.Logger;

import org.json.JSONObject;

/**
 * The balance page's queries: balance, frozen amount, real-name status, account level and the fee
 * switch. Each reply goes to the callback set for it; a request that fails reaches it as a reply
 * with responseCode "define_error" and the error's message.
 */
public class BalanceModel {

    public static final String DEFINE_ERROR = "define_error";

    private ResponseCallback<ResponseBean2> balanceCallback;
    private ResponseCallback<ResponseBean2> freezeAmountCallback;
    private ResponseCallback<ResponseBean2> authStatusCallback;
    private Response.Listener<ResponseBean2> levelListener;

    public void setBalanceCallback(ResponseCallback<ResponseBean2> callback) {
        this.balanceCallback = callback;
    }

    public void setFreezeAmountCallback(ResponseCallback<ResponseBean2> callback) {
        this.freezeAmountCallback = callback;
    }

    public void setAuthStatusCallback(ResponseCallback<ResponseBean2> callback) {
        this.authStatusCallback = callback;
    }

    public void setLevelListener(Response.Listener<ResponseBean2> listener) {
        this.levelListener = listener;
    }

    public void queryBalance() {
        send(AppConfig.getInstance().accountUrl + "queryAccountBalance", balanceCallback);
    }

    public void queryFreezeAmount() {
        send(AppConfig.getInstance().accountUrl + "queryFreezeAmount", freezeAmountCallback);
    }

    public void queryAuthStatus() {
        send(AppConfig.getInstance().accountUrl + "queryAuthStatus", authStatusCallback);
    }

    public void queryAccountLevel() {
        final Response.Listener<ResponseBean2> listener = levelListener;
        get(AppConfig.getInstance().accountUrl + "queryAccountLevel", listener, null);
    }

    public void queryFeeSwitch(Response.Listener<ResponseBean2> listener) {
        get(AppConfig.getInstance().withdrawUrl + "queryFeeSwitch", listener, null);
    }

    private void send(String url, final ResponseCallback<ResponseBean2> callback) {
        get(url, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    ResponseBean2 failed = new ResponseBean2();
                    failed.setResponseCode(DEFINE_ERROR);
                    failed.setResponseMsg(NetErrorMessages.getErrorMessage(error));
                    callback.onResult(failed);
                }
            }
        });
    }

    private void get(String url, final Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener) {
        String fullUrl = url + "?data=" + CryptoUtils.encrypt(new JSONObject().toString());
        Logger.logInfo("BalanceModel", fullUrl);
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, fullUrl, null, listener,
                errorListener != null ? errorListener : new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.logInfo("BalanceModel", NetErrorMessages.getErrorMessage(error));
                        if (listener != null) {
                            ResponseBean2 failed = new ResponseBean2();
                            failed.setResponseCode(DEFINE_ERROR);
                            failed.setResponseMsg(NetErrorMessages.getErrorMessage(error));
                            listener.onResponse(failed);
                        }
                    }
                });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}
