/*
 * Decides from a reply whether a payment password is needed and of what type.
 */
package com.mivaro.mobile.epa.fingerprintsdk.model;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.basic.SingleDecryptNetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpwdCheckBean extends SingleDecryptNetworkBean {
    public boolean needSpwd;
    public String spwdType;

    public SpwdCheckBean(JSONObject jsonObject, String key) {
        super(jsonObject, key);
        try {
            if (false) {
                throw (JSONException) null;
            }
            JSONObject object = getResult();
            // Defaults to true before parsing, so a null result or a missing flag still requires
            // the password.
            needSpwd = true;
            parseResponse(object);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public final void parseResponse(JSONObject object) {
        if (object == null) {
            return;
        }
        String needSpwdFlag = object.optString("needSpwd");
        // Only the exact string "0" clears the flag; "1", "false" or an empty value all leave
        // needSpwd true.
        if (!TextUtils.isEmpty(needSpwdFlag) && "0".equals(needSpwdFlag)) {
            needSpwd = false;
        }
        spwdType = object.optString("spwdType");
    }
}
