/*
 * Holds the response code and message from a JSON reply. The constructor calls parse, which
 * subclasses override, and this runs before any subclass field initializer, so such an initializer
 * would overwrite what parse set.
 */
package com.mivaro.mobile.epa.primaryrealname.net;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

    public String responseCode;
    public String responseMsg;

    public BaseResponse(JSONObject src) {
        try {
            parse(src);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * A null source leaves both fields null, while an absent key gives an empty string.
     */
    public void parse(JSONObject src) throws JSONException {
        if (src == null) {
            return;
        }

        responseCode = src.optString("responseCode");
        responseMsg = src.optString("responseMsg");
    }

}
