package com.mivaro.epa_plugin.home.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of the channel permission check (applicationPermissions), kept as JSON in
 * "verify_channel_data": "allowed"/"result" say whether the channel may open the wallet, "message"
 * is shown when it may not. The values are read from "data" when the reply nests them there.
 */
public class VerifyChannelData {

    public String allowed;

    public String message;

    public String result;

    public VerifyChannelData(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        allowed = data.optString("allowed");
        result = data.optString("result", allowed);
        message = data.optString("message", json.optString("responseMsg"));
    }

    public VerifyChannelData(String json) {
        this(parse(json));
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
