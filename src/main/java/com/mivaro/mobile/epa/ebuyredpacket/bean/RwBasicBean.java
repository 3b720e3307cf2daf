/*
 * Holds the response code and message shared by red packet responses and fills them as soon as the
 * object is constructed.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包相关相应的基本的bean
 */
public class RwBasicBean {

    public String responseCode;
    public String responseMsg;

    public RwBasicBean(JSONObject jsonObject)  {

        // A JSONException is logged and not rethrown, so construction never fails on bad JSON and
        // the fields may stay null.
        try {
            setProperties(jsonObject);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public void setProperties(JSONObject alertMsg) throws JSONException {

        // A null object leaves both fields null.
        if (null == alertMsg) {
            return;
        }
        responseCode = alertMsg.optString("responseCode");
        responseMsg = alertMsg.optString("responseMsg");
    }
}
