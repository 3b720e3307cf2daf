/*
 * Sends an ID number to the server for upgrade and passes the parsed reply to the caller's
 * callback. The number is wrapped in JSON, encrypted, and appended as a "data" query parameter to
 * the configured HTTPS base URL. The request is then queued on the shared Volley queue, and the
 * class passes itself as the error listener.
 */
package com.mivaro.epa_plugin.account.updateidcard.idcardupgrade;

import com.android.volley.Response;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import org.json.JSONObject;

public class IdCardUpgrader extends BaseVolleyListener {

    /**
     * 15位身份证号升级成18位
     * @param idNo 身份证号
     */
    public void upgradeIdCard(String idNo,
                               final ResponseCallback<ResponseBean2> callback) {
        try {
            // 组合json
            JSONObject json = new JSONObject();
            // The number passed in is sent under the key "eighteenIdNo" as given, without any
            // length check.
            json.put("eighteenIdNo", idNo);
            // The whole JSON text is encrypted, and the result goes into the URL query string.
            String data = "data=" + CryptoUtils.encrypt(json.toString());
            String url = Environment_Config.getInstance().fitsHttpsUrl
                    + "user/idNoUpgrade.do?service=idNoFifteenUpgradeEighteen&"
                    + data;
            PluginRequest request = new PluginRequest(url,
                    new Response.Listener<ResponseBean2>() {
                        @Override
                        public void onResponse(ResponseBean2 arg0) {
                            // A null callback is allowed, and the reply is then dropped.
                            if (callback != null) {
                                callback.onResult(arg0);
                            }
                        }
                    }, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            // A failure while building or queuing the request is only logged, and the callback is
            // then never called.
            Logger.logInfo(e.getMessage());
        }
    }
}
