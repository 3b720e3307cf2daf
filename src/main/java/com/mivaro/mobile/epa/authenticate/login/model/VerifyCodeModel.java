/*
 * Verification-code reply model that adds a single ticket string, read from the top-level "ticket"
 * key after the base fields.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

import com.mivaro.mobile.epa.authenticate.login.utils.JsonUtils;

import org.json.JSONObject;

public class VerifyCodeModel extends BaseModel {

    public String ticket;

    @Override
    public void setProperties(JSONObject object) throws Exception {
        super.setProperties(object);
        // This is separate from the two tickets that hasRisk checks, so it has no effect on that
        // flag.
        this.ticket = JsonUtils.getString(object, "ticket");
    }

    public VerifyCodeModel(JSONObject object) {
        super(object);
    }

    public VerifyCodeModel() {
    }
}
