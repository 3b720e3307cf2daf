/*
 * Reply model for binding login by verification code: the base status and risk tickets plus a
 * Merchant parsed from responseData when present.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.authenticate.login.utils.JsonUtils;

import org.json.JSONObject;

public class VerifyCodeBindLoginModel extends BaseModel {

    public Merchant merchant;

    @Override
    public void setProperties(JSONObject object) throws Exception {
        super.setProperties(object);
        // These are the same three keys the base call reads, so the values match what super
        // already set.
        this.smsLoginTicket = JsonUtils.getString(object, "smsLoginTicket");
        this.maskBindPhone = JsonUtils.getString(object, "maskBindPhone");
        this.idCardLoginTicket = JsonUtils.getString(object, "idCardLoginTicket");
        JSONObject responseData = JsonUtils.getObject(object, "responseData");
        // merchant stays null when responseData is absent.
        if (responseData != null) {
            this.merchant = JsonUtils.parseMerchant(responseData);
        }
    }

    public VerifyCodeBindLoginModel(JSONObject object) {
        super(object);
    }

    public VerifyCodeBindLoginModel() {
    }
}
