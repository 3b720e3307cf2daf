/*
 * Wraps one network response: the constructor takes the result JSON that the NetworkBean parent
 * holds, using an empty object when there is none, and parseResponse copies its code, message and
 * success flag into the public fields that the getters return. Parse errors are logged, not
 * thrown, so the constructor still produces a bean.
 */
package com.mivaro.epa_plugin.net.bean;

import com.mivaro.epa_plugin.utils.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicBean extends NetworkBean {
    public Object data;
    public String responseCode;
    public String responseMsg;
    public String successFlag;
    public JSONObject resultJson;

    public BasicBean() {}

    /**
     * The code and the message each take the first key found, in the order responseCode,
     * errorCode, ResponseCode and then responseMsg, errorMsg. For the success flag each later key
     * overwrites the earlier one, so isSuccess "T" together with success false ends as "F".
     */
    public void parseResponse(JSONObject object) throws JSONException {
        if (object.has("responseCode")) {
            responseCode = object.getString("responseCode");
        } else if (object.has("errorCode")) {
            responseCode = resultJson.getString("errorCode");
        } else if (object.has("ResponseCode")) {
            responseCode = resultJson.getString("ResponseCode");
        }
        if (object.has("responseMsg")) {
            responseMsg = object.getString("responseMsg");
        } else if (object.has("errorMsg")) {
            responseMsg = object.getString("errorMsg");
        }
        if (resultJson.has("isSuccess")) {
            successFlag = resultJson.getString("isSuccess");
        }
        if (resultJson.has("is_success")) {
            successFlag = resultJson.getString("is_success");
        }
        // a boolean "success" is mapped to the "T"/"F" flag form
        if (resultJson.has("success")) {
            if (resultJson.getBoolean("success")) {
                successFlag = "T";
            } else {
                successFlag = "F";
            }
        }
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String getResponseCode() {
        return responseCode;
    }

    @Override
    public String getResponseMsg() {
        return responseMsg;
    }

    public JSONObject getResultJson() {
        return resultJson;
    }

    public BasicBean(JSONObject object) {
        super(object);
        // super(object) fills the inherited result. A null result becomes an empty object, so
        // parseResponse finds no keys, every parsed field stays null, and getResultJson returns a
        // non-null object after this constructor.
        JSONObject result = this.result;
        if (result == null) {
            resultJson = new JSONObject();
        } else {
            resultJson = result;
        }
        try {
            parseResponse(resultJson);
        } catch (Exception e) {
            LogUtils.log("BasicBean", e.toString());
        }
    }

    public String getSuccessFlag() {
        return successFlag;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
