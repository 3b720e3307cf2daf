/*
 * Register-and-bind reply model: the base status fields plus a Merchant parsed from responseData
 * when that object exists.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.authenticate.login.utils.JsonUtils;

import org.json.JSONObject;

public class RegisterBindModel extends BaseModel {

    public Merchant merchant;

    @Override
    public void setProperties(JSONObject object) throws Exception {
        super.setProperties(object);
        // Kept in a local variable; unlike CheckBindLoginModel, the raw object is not stored.
        JSONObject responseData = JsonUtils.getObject(object, "responseData");
        // merchant stays null when this object is missing.
        if (responseData != null) {
            this.merchant = JsonUtils.parseMerchant(responseData);
        }
    }

    public RegisterBindModel(JSONObject object) {
        super(object);
    }

    public RegisterBindModel() {
    }
}
