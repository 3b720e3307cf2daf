/*
 * Reads the validation id returned by a password verification response, after EPABean has handled
 * the same object.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证支付
 */
public class NewRedPacketVerifyPwdBean extends EPABean {

    public String redPacketSmgYgValidateId;

    public NewRedPacketVerifyPwdBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void setProperties(JSONObject jsonObj) throws JSONException {
        super.setProperties(jsonObj);
        if(jsonObj != null) {
            // A missing key gives an empty string, not null.
            redPacketSmgYgValidateId = jsonObj.optString("redPacketSmgYgValidateId");
        }
    }
}
