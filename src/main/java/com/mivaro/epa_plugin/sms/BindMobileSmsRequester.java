/*
 * Sends the two requests that bind a mobile number by SMS. One asks the server to send a code for
 * a scene, and the other checks the code the user entered. Each builds a JSON payload, encrypts it
 * with CryptoUtils, appends it as the data query parameter of a safeHandler.do URL and queues a
 * PluginRequest on the shared Volley queue. Only response code 0000 takes the success path. Other
 * codes pass the server message to onFailure, and network errors pass a message from
 * NetErrorMessages.
 */
package com.mivaro.epa_plugin.sms;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.NetErrorMessages;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.DeviceInfoBuilder;
import com.mivaro.epa_plugin.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileSmsRequester extends BaseVolleyListener {
    public void sendBindSmsCode(String sceneId, SendSmsCallback callback) {
        String param = "";
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("sceneId", sceneId);
            // If building or encrypting fails, the error is only logged and param stays empty, so
            // the request is still sent without a data parameter.
            param = "data=" + CryptoUtils.encrypt(dataJson.toString());
        } catch (Exception e) {
            Logger.logInfo(e);
        }

        String url = AppConfig.getInstance().epaBaseUrl + "safeHandler.do?service=sendBindMobileSmsCode&"+param;

        PluginRequest request = new PluginRequest(url, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                // Any response code other than 0000 counts as failure and passes along the
                // server's message.
                if ("0000".equals(response.getResponseCode())) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response.getResponseMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(NetErrorMessages.getErrorMessage(error));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }


    public void validateBindSmsCode(String sceneId, String smsCode, ValidateSmsCallback callback) {
        String param = "";
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("sceneId", sceneId);
            dataJson.put("smsCode", smsCode);
            // these scenes also send a fixed code and the device info
            if (sceneId.equals("FTIS-M-006") || sceneId.equals("FTIS-Y-006")) {
                dataJson.put("code", "0010000");
                DeviceInfoBuilder.putDeviceInfo(dataJson);
            }
            // Encryption covers the whole payload, including the extra fields added for the scenes
            // above.
            param = "data=" + CryptoUtils.encrypt(dataJson.toString());
        } catch (Exception e) {
            Logger.logInfo(e);
        }

        String url = AppConfig.getInstance().epaBaseUrl + "safeHandler.do?service=validateBindMobileSmsCode&"+param;

        PluginRequest request = new PluginRequest(url, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                if ("0000".equals(response.getResponseCode())) {

                    try {
                        JSONObject dataJson = response.getJson();
                        // On success the validate id is rewrapped as key/value JSON text. For
                        // example, id abc gives {"key":"psmsbmValidateId","value":"abc"}.
                        if (dataJson.has("psmsbmValidateId")) {
                            String psmsbmValidateId = dataJson.getString("psmsbmValidateId");
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("key", "psmsbmValidateId");
                            resultJson.put("value", psmsbmValidateId);
                            callback.onSuccess(resultJson.toString());
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    callback.onFailure(response.getResponseMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(NetErrorMessages.getErrorMessage(error));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }


    /**
     * On success the caller receives the whole response bean.
     */
    public interface SendSmsCallback {
        void onSuccess(ResponseBean2 responseBean2);

        void onFailure(String msg);
    }

    /**
     * On success the caller receives only the key/value JSON string built in validateBindSmsCode.
     */
    public interface ValidateSmsCallback {
        void onSuccess(String json);

        void onFailure(String msg);
    }
}
