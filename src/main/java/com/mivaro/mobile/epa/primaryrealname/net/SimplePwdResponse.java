/*
 * Reads the code, the message and the simple-password rule from a reply, with absent keys becoming
 * empty strings. SimplePwdApi passes the rule to its success callback.
 */
package com.mivaro.mobile.epa.primaryrealname.net;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SimplePwdResponse {

    public String responseCode;
    public String responseMsg;
    public String simplePwdReg;

    public SimplePwdResponse(JSONObject src) {
        try {
            parse(src);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public final void parse(JSONObject src) throws JSONException {
        if (src == null) {
            return;
        }

        responseCode = src.optString("responseCode");
        responseMsg = src.optString("responseMsg");
        // The JSON key is the lowercase simplepwdReg, unlike the field name.
        simplePwdReg = src.optString("simplepwdReg");
    }
}
