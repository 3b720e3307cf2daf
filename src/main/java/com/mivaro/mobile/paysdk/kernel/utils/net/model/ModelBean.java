package com.mivaro.mobile.paysdk.kernel.utils.net.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that fills itself from a server reply.
 */
public abstract class ModelBean {

    public ModelBean() {
    }

    public abstract void json2Bean(JSONObject params) throws JSONException;
}
