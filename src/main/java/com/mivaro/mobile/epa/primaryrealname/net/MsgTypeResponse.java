/*
 * Reads the code and message of a reply. When responseMsgType holds a JSON object, it also builds
 * a RealNameAlert from that object together with the message. PrimaryRealNameRequest uses the
 * result to decide whether to show an alert.
 */
package com.mivaro.mobile.epa.primaryrealname.net;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.primaryrealname.alert.RealNameAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgTypeResponse {

    public String responseCode;
    public String responseMsg;
    public RealNameAlert msgType;

    public MsgTypeResponse(JSONObject src) {
        try {
            parse(src);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public void parse(JSONObject src) throws JSONException {
        if (src == null) {
            return;
        }
        responseCode = src.optString("responseCode");
        responseMsg = src.optString("responseMsg");

        if (src.has("responseMsgType")) {
            // optJSONObject returns null when the value is not an object, and msgType then stays
            // null.
            JSONObject responseMsgType = src.optJSONObject("responseMsgType");
            if (responseMsgType != null) {
                msgType = new RealNameAlert(responseMsg, responseMsgType);
            }
        }
    }
}
