/*
 * Abstract base for JSON-backed models: the JSON constructor passes the object to the subclass's
 * setProperties and logs any JSONException instead of rethrowing it, which leaves a partly filled
 * model.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据模型基础类
 */

public abstract class BasicModel {

    public BasicModel() {
    }

    public BasicModel(JSONObject jsonObject) {
        try {
            // Runs before the subclass's field initializers, and any of those initializers would
            // overwrite what is set here.
            setProperties(jsonObject);
        } catch (JSONException e) {
            LogUtils.e(BasicModel.class, e);
        }
    }

    public abstract void setProperties(JSONObject jsonObject) throws JSONException;

    public String getJsonString(final JSONObject jsonObject, final String key)
            throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }
}
