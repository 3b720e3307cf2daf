/*
 * Risk-verification reply model: the base status fields plus a Merchant parsed from responseData,
 * left null when that object is missing.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.authenticate.login.utils.JsonUtils;

import org.json.JSONObject;

public class VerifyRiskModel extends BaseModel {

    public Merchant merchant;

    @Override
    public void setProperties(JSONObject object) throws Exception {
        super.setProperties(object);
        // Only the parsed Merchant is kept; the raw object is not stored.
        JSONObject responseData = JsonUtils.getObject(object, "responseData");
        if (responseData != null) {
            this.merchant = JsonUtils.parseMerchant(responseData);
        }
    }

    public VerifyRiskModel(JSONObject object) {
        super(object);
    }

    public VerifyRiskModel() {
    }

}
