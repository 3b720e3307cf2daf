/*
 * Parses a check-bind reply: top-level account fields plus a Merchant built from the responseData
 * object when one is present. The raw responseData is kept alongside the parsed merchant.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.authenticate.login.utils.JsonUtils;

import org.json.JSONObject;

public class CheckBindLoginModel extends BaseModel {

    public String userNo;
    public String activeFlag;
    public String userAlias;
    public String bindMobile;
    public String certType;
    public boolean accountExist;
    public String name;
    public Merchant merchant;
    public JSONObject responseData;

    @Override
    public void setProperties(JSONObject object) throws Exception {
        // The base status and ticket fields are read first, so this override only adds to them.
        super.setProperties(object);
        this.userNo = JsonUtils.getString(object, "userNo");
        this.activeFlag = JsonUtils.getString(object, "activeFlag");
        this.userAlias = JsonUtils.getString(object, "userAlias");
        this.bindMobile = JsonUtils.getString(object, "bindMobile");
        this.certType = JsonUtils.getString(object, "certType");
        this.accountExist = JsonUtils.getBoolean(object, "accountExist");
        this.name = JsonUtils.getString(object, "name");
        this.responseData = JsonUtils.getObject(object, "responseData");
        // When responseData is absent, merchant stays null, so callers must check it before use.
        if (responseData != null) {
            this.merchant = JsonUtils.parseMerchant(responseData);
        }
    }

    public CheckBindLoginModel(JSONObject object) {
        super(object);
    }

    public CheckBindLoginModel() {
    }
}
