/*
 * Reply model that carries only the base status and ticket fields, because its override adds
 * nothing to the base parsing.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

import org.json.JSONObject;

public class RegisterBindResponseModel extends BaseModel {

    @Override
    public void setProperties(JSONObject object) throws Exception {
        super.setProperties(object);
    }

    public RegisterBindResponseModel(JSONObject object) {
        super(object);
    }

    public RegisterBindResponseModel() {
    }
}
