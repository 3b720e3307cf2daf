package com.mivaro.mobile.paysdk.kernel.utils.net.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that fills itself from a server reply.
 */
public abstract class ModelBean {

    public ModelBean() {
    }

    /**
     * Fills the bean from the reply at once (the subclass's json2Bean does the reading).
     */
    public ModelBean(JSONObject params) throws JSONException {
        json2Bean(params);
    }

    public abstract void json2Bean(JSONObject params) throws JSONException;
}
