package com.mivaro.epa_plugin.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plug-in server reply: the whole JSON body, with responseCode, responseMsg and success read from
 * it. Subclasses read their own fields in parseJson, which the constructor calls.
 */
public class ResponseBean2 {

    public JSONObject json;
    public String responseCode;
    public String responseMsg;
    public String success;
    public Object data;

    /**
     * An empty reply, to be filled through its setters.
     */
    public ResponseBean2() {
        this.json = new JSONObject();
    }

    public ResponseBean2(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        responseCode = this.json.optString("responseCode", null);
        responseMsg = this.json.optString("responseMsg", null);
        success = this.json.optString("success", null);
        try {
            parseJson(this.json);
        } catch (JSONException e) {
            // a field the subclass wanted is malformed: it stays unset
        }
    }

    /**
     * Reads the subclass's own fields from the body.
     */
    public void parseJson(JSONObject json) throws JSONException {
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject getJsonObject() {
        return json;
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

    public String getSuccess() {
        return success;
    }

    /**
     * The reply's "data" part (a subclass may set a parsed form of it).
     */
    public Object getData() {
        return data != null ? data : json.opt("data");
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The reply's "result" part, or null.
     */
    public Object getResult() {
        return json.opt("result");
    }

    /**
     * The reply's "responseData" object, or null.
     */
    public JSONObject getResponseData() {
        return json.optJSONObject("responseData");
    }
}
