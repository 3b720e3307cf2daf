/*
 * Base class for response beans. The JSON constructor stores the object and calls setProperties,
 * which subclasses override to read their own keys after calling super. Any exception during
 * parsing is logged and swallowed, so a partly filled bean is returned rather than an error.
 */
package com.mivaro.mobile.epa.advancedauth.bean;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础返回信息
 */
public class BasicBean {
    public String responseCode;
    public String responseMsg;
    public Object data;
    public JSONObject jsonObjectData;

    public BasicBean() {
    }

    public BasicBean(JSONObject jsonObjectData) {

        this.jsonObjectData = jsonObjectData;

        try {
            // Calls the overridable setProperties before subclass field initializers run, so any
            // subclass field with an initializer is reset once this constructor returns.
            setProperties(jsonObjectData);
        } catch (Exception e) {
            LogUtils.e("BasicBean", e.toString());
        }
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public Object getData() {
        return data;
    }

    public JSONObject getJSONObjectData() {
        return jsonObjectData;
    }

    /**
     * A null object throws NullPointerException at the first has call; when called from the
     * constructor, that exception is only logged.
     */
    public void setProperties(JSONObject object) throws JSONException{

        jsonObjectData = object;
        // Three keys feed responseCode and are checked in this order, so the last one present
        // wins. For example, {"responseCode":"0","errorCode":"E1"} gives "E1".
        if(object.has("responseCode")){
            responseCode = object.getString("responseCode");
        }
        if(object.has("errorCode")){
            responseCode = jsonObjectData.getString("errorCode");
        }
        if(object.has("ResponseCode")) {
            responseCode = jsonObjectData.getString("ResponseCode");
        }
        if(object.has("responseMsg")){
            responseMsg = object.getString("responseMsg");
        }
    }
}
