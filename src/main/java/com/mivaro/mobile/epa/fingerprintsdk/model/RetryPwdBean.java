/*
 * Parses a reply into a server message and a retry value, both read from the result object that
 * the superclass prepares.
 */
package com.mivaro.mobile.epa.fingerprintsdk.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.SingleDecryptNetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RetryPwdBean extends SingleDecryptNetworkBean {
    public String serverResponse;
    public String retryPwd;

    public RetryPwdBean(JSONObject jsonObject, String key) {
        super(jsonObject, key);
        try {
            if (false) {
                throw (JSONException) null;
            }
            JSONObject object = getResult();
            parseResponse(object);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * A null result leaves both fields null, whereas optString gives an empty string for any
     * missing key.
     */
    public final void parseResponse(JSONObject object) {
        if (object == null) {
            return;
        }
        serverResponse = object.optString("serverResponse");
        // The JSON key is all lowercase, unlike the field name.
        retryPwd = object.optString("retrypwd");
    }
}
