/*
 * Wraps three network calls for the privacy settings page. Each call is built as a PluginRequest,
 * queued on the shared Volley queue, and answered asynchronously through one of the nested
 * callback interfaces. fetchSwitchState and setSwitch read and write the "recommendContent" switch
 * on the trade server, sending plain JSON in a "data" form pair. fetchAppIcons asks the management
 * server for icon entries and sends its JSON RSA-encrypted and URL-encoded as the request body. A
 * response code of "0000" counts as success; other codes and Volley errors reach onFailure, and in
 * the two switch calls an empty response does too.
 */
package com.mivaro.epa_plugin.account.privacysetting;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.NetErrorMessages;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.RsaHelper;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingApi extends BaseVolleyListener {
    /**
     * Asks the server for the current value of the recommendContent switch and reports it as a
     * boolean through callback.onStateLoaded.
     */
    public void fetchSwitchState(final SwitchStateCallback callback) {
        String fftsUrl = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade);
        final String mRequestAddress = fftsUrl + "fipcds/getSwitchData";
        final List<NameValuePair> mDataValuePairs = new ArrayList<>();

        try {
            Map<String, Object> dataMap = new HashMap<>();
            // The switch name is fixed here and no argument can choose another, so the body is
            // always data={"switchName":"recommendContent"}.
            dataMap.put("switchName", "recommendContent");
            JSONObject jsonObject = new JSONObject(dataMap);
            mDataValuePairs.add(new BasicNameValuePair("data", jsonObject.toString()));
        } catch (Exception ex) {
        }
        PluginRequest pluginRequest = new PluginRequest(mRequestAddress, mDataValuePairs, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                // A missing response or payload is reported as code "" and message "no_data". This
                // check comes before logging because calling toString on a null JSON would throw.
                if (response == null || response.getJson() == null) {
                    if (callback != null) {
                        callback.onFailure("", "no_data");
                    }
                    return;
                }
                LogUtils.json(response.getJson().toString());
                if ("0000".equals(response.getResponseCode())) {
                    if (callback != null) {
                        JSONObject dataObj = response.getJson();
                        if (dataObj == null) {
                            callback.onFailure("", "no_data");
                            return;
                        }
                        // optString returns "" for an absent key, so only an exact "1" maps to
                        // true. {"switchValue":"1"} gives true, while "0", "true" or a missing key
                        // give false.
                        String switchValue = dataObj.optString("switchValue");
                        callback.onStateLoaded("1".equals(switchValue));
                    }
                } else {
                    if (callback != null) {
                        // Non-success codes pass the server's own code and message through
                        // unchanged.
                        callback.onFailure(response.getResponseCode(), response.getResponseMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Transport errors carry an empty response code and a message that
                    // NetErrorMessages derives from the VolleyError.
                    callback.onFailure("", NetErrorMessages.getErrorMessage(error));
                }
            }
        });

        VolleyRequestController.getInstance().addToRequestQueue(pluginRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Writes a new value for the recommendContent switch. switchName is used as the key that
     * carries the value, encoded as "1" for true and "0" for false.
     */
    public void setSwitch(String switchName, boolean newValue, final SwitchUpdateCallback callback) {
        String fftsUrl = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade);
        final String mRequestAddress = fftsUrl + "fipcds/setSwittch";
        final List<NameValuePair> mDataValuePairs = new ArrayList<>();

        try {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("switchName", "recommendContent");
            // Example: setSwitch("switchValue", true, cb) sends
            // data={"switchName":"recommendContent","switchValue":"1"}; key order inside the JSON
            // follows the HashMap.
            if (newValue) {
                dataMap.put(switchName, "1");
            } else {
                dataMap.put(switchName, "0");
            }
            JSONObject jsonObject = new JSONObject(dataMap);
            mDataValuePairs.add(new BasicNameValuePair("data", jsonObject.toString()));
        } catch (Exception ex) {
        }
        PluginRequest pluginRequest = new PluginRequest(mRequestAddress, mDataValuePairs, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                // Unlike fetchSwitchState, a missing response or payload is reported with both
                // code and message empty.
                if (response == null || response.getJson() == null) {
                    if (callback != null) {
                        callback.onFailure("", "");
                    }
                    return;
                }
                LogUtils.json(response.getJson().toString());
                if ("0000".equals(response.getResponseCode())) {
                    if (callback != null) {
                        // Success carries no data, so callers must track the new switch state
                        // themselves.
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(response.getResponseCode(), response.getResponseMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure("", NetErrorMessages.getErrorMessage(error));
                }
            }
        });

        VolleyRequestController.getInstance().addToRequestQueue(pluginRequest);

    }

    /**
     * Loads the entries of type iconType for the current channel from the management server and
     * hands the raw response JSON to callback.onSuccess.
     */
    public void fetchAppIcons(String iconType, final IconCallback callback) {

        String dataUrl = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.mgmt);
        String url = dataUrl + "icon/getAppIconByType.do";
        JSONObject data = new JSONObject();
        try {
            data.put("iconType", iconType);
            data.put("channelName", EpaPluginConfig.getChannelSource().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is built by hand as a form field. The JSON {"iconType":...,"channelName":...}
        // is RSA-encrypted with the public key, then URL-encoded as UTF-8. If either step throws,
        // the stack trace is printed and the body stays as the bare "data=" prefix.
        String requestData = "data=";
        try {
            requestData += URLEncoder.encode(RsaHelper.encryptWithPublicKey(data.toString()), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This constructor takes the prepared body string as its last argument instead of a
        // name/value list.
        PluginRequest iconRequest = new PluginRequest(1, url, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                // With no callback or no response nothing is reported, so a null response leaves
                // the caller with no callback at all.
                if (callback == null || response == null) return;
                if ("0000".equals(response.getResponseCode())) {
                    callback.onSuccess(response.getJson());
                } else {
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null.
                    callback.onFailure("" + response.getResponseMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback == null) return;
                callback.onFailure(NetErrorMessages.getErrorMessage(error));
            }
        }, requestData);

        VolleyRequestController.getInstance().addToRequestQueue(iconRequest);
    }

    /**
     * Result of fetchSwitchState; when a callback is given, one of these methods is called per
     * completed request.
     */
    public interface SwitchStateCallback {
        void onStateLoaded(boolean on);

        void onFailure(String responseCode, String errorMessage);
    }

    /**
     * Result of setSwitch; onSuccess means only that the server answered "0000".
     */
    public interface SwitchUpdateCallback {
        void onSuccess();

        void onFailure(String responseCode, String errorMessage);
    }

    /**
     * Result of fetchAppIcons; onFailure receives only a message, never a response code.
     */
    public interface IconCallback {

        void onSuccess(JSONObject json);

        void onFailure(String error);
    }
}
