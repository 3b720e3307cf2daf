/*
 * Supplies the Volley pieces that the mini-program request module needs: a PluginRequest that
 * carries the auto-login flag, and listeners that turn a ResponseBean2 result or a VolleyError
 * into a React Native map passed to the matching JS callback.
 */
package com.mivaro.epa_plugin.minip;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.epa.sminip.snf.module.interfaces.SNFRequestInterface;
import com.mivaro.epa.sminip.snf.module.utils.LogUtils;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.response.ResponseBean2;

public class RhWalletRequestImp implements SNFRequestInterface<ResponseBean2> {
    @Override
    public Response.ErrorListener buildFailResponseListener(final Callback onSuccess, final Callback onFail) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("snf request 失败---");
                WritableMap wm = Arguments.createMap();
                // statusCode is filled only when the error carries an HTTP response; timeouts and
                // connection failures have none, so an empty string is sent for them.
                if(error != null && error.networkResponse != null){
                    wm.putString("statusCode",String.valueOf(error.networkResponse.statusCode));
                }else{
                    wm.putString("statusCode","");
                }
                if(error != null){
                    wm.putString("statusMsg", error.getMessage());
                }else{
                    wm.putString("statusMsg", "");
                }
                onFail.invoke(wm);
            }
        };
    }

    @Override
    public Request<ResponseBean2> buildRequest(int method, String url, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener, String requestBody, boolean autoLogin) {
        PluginRequest requestLetv = new PluginRequest(method, url, listener, errorListener, requestBody);
        // Passing autoLogin through lets the caller turn off PluginRequest's login-and-resend
        // handling of a "5015" response.
        requestLetv.autoLogin = autoLogin;
        return requestLetv;
    }

    @Override
    public Response.Listener<ResponseBean2> buildSuccessResponseListener(final Callback onSuccess, final Callback onFail) {
        return new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                LogUtils.d("snf request 成功---");
                WritableMap wm = Arguments.createMap();
                // The result is sent in its string form, so the JS side receives text rather than
                // a structured map; a missing response or result becomes an empty string.
                if(response != null && response.getResult() != null){
                    wm.putString("data",response.getResult().toString());
                }else{
                    wm.putString("data","");
                }
                // When autoLogin is false, a "5015" response also arrives here and is reported
                // through onSuccess.
                onSuccess.invoke(wm);
            }
        };
    }
}
