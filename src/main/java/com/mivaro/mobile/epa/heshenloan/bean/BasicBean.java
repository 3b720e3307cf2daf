/*
 * Holds a response code and message read from a JSON object, and keeps the raw object for callers.
 */
package com.mivaro.mobile.epa.heshenloan.bean;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicBean {

    public Object data;
    public String responseCode;
    public String responseMsg;

    public JSONObject jsonObjectData;


    public BasicBean() {

    }

    /**
     * Parse errors are logged and swallowed, so fields set before the failure keep their values
     * and the rest stay null.
     */
    public BasicBean(JSONObject jsonData) {
        jsonObjectData = jsonData;
        try {
            setProperties(jsonData);
        } catch (Exception e) {
            LogUtils.e("BasicBean", e.toString());
        }
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public JSONObject getJSONObjectData() {
        return jsonObjectData;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    /**
     * The three code keys are checked in order and each overwrites the last, so "ResponseCode"
     * beats "errorCode", which beats "responseCode". For example,
     * {"responseCode":"0","errorCode":"E1"} yields "E1".
     */
    public void setProperties(JSONObject jsonData) throws JSONException {

        jsonObjectData = jsonData;
        if (jsonData.has("responseCode")) {
            responseCode = jsonData.getString("responseCode");
        }
        if (jsonData.has("errorCode")) {
            responseCode = jsonObjectData.getString("errorCode");
        }
        if (jsonData.has("ResponseCode")) {
            responseCode = jsonObjectData.getString("ResponseCode");
        }
        if (jsonData.has("responseMsg")) {
            responseMsg = jsonData.getString("responseMsg");
        }

    }


}
