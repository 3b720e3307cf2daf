/*
 * Wraps a network response JSON so callers read a response code, a message and the raw JSON in one
 * shape, whatever field names the server used. The JSON constructor first passes its input to the
 * NetworkBean constructor and then parses the inherited result field. The presenter tests the
 * parsed code against "0000" before it builds a verify bean from the same object.
 */
package com.mivaro.mobile.epa.verifypayment.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络返回数据封装类
 */
public class VpBasicBean extends NetworkBean {
    public VpBasicBean() {
    }

    public VpBasicBean(JSONObject jsonObject) {
        super(jsonObject);
        // A null result is replaced by an empty object, so setProperties never receives null and
        // getJSONObjectData never returns null after this constructor; code and message then stay
        // null.
        if (this.result == null) {
            this.jsonObject = new JSONObject();
        } else {
            this.jsonObject = this.result;
        }
        try {
            this.setProperties(this.jsonObject);
        } catch (Exception e) {
        }
    }

    public JSONObject jsonObject;
    public Object data;
    public String responseCode3;
    public String responseMsg3;

    public Object getData() {
        return data;
    }

    public JSONObject getJSONObjectData() {
        return jsonObject;
    }

    /**
     * Overrides the base getters so callers get the code and message parsed by setProperties.
     */
    @Override
    public String getResponseCode() {
        return responseCode3;
    }

    @Override
    public String getResponseMsg() {
        return responseMsg3;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * 根据返回的json设置具体数据
     */
    public void setProperties(JSONObject jsonObject) throws JSONException {
        // The first key found wins: responseCode, then errorCode, then ResponseCode. For example,
        // {"errorCode":"E1","errorMsg":"bad"} yields code E1 and message bad, and with no key
        // present the field keeps its earlier value.
        if (jsonObject.has("responseCode")) {
            this.responseCode3 = jsonObject.getString("responseCode");
        } else if (jsonObject.has("errorCode")) {
            this.responseCode3 = jsonObject.getString("errorCode");
        } else if (jsonObject.has("ResponseCode")) {
            this.responseCode3 = jsonObject.getString("ResponseCode");
        }

        if (jsonObject.has("responseMsg")) {
            this.responseMsg3 = jsonObject.getString("responseMsg");
        } else if (jsonObject.has("errorMsg")) {
            this.responseMsg3 = jsonObject.getString("errorMsg");
        }
    }

    public void setResponseCode(String responseCode3) {
        this.responseCode3 = responseCode3;
    }

    public void setResponseMsg(String responseMsg3) {
        this.responseMsg3 = responseMsg3;
    }
}
