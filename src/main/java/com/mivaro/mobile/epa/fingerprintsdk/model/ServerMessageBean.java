/*
 * Wraps a reply whose only field is a server message, which is read from the result object after
 * the superclass constructor has processed the JSON and key.
 */
package com.mivaro.mobile.epa.fingerprintsdk.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.SingleDecryptNetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerMessageBean extends SingleDecryptNetworkBean {
    public String serverResponse;

    public ServerMessageBean(JSONObject jsonObject, String key) {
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
     * On a null result serverResponse stays null; a missing key yields an empty string.
     */
    public final void parseResponse(JSONObject object) {
        if (object == null) {
            return;
        }
        serverResponse = object.optString("serverResponse");
    }
}
