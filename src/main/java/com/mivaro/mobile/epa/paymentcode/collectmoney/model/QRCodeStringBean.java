/*
 * Reads three fields from a JSON object with org.json directly, not through GetJsonAttributeUtil.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import org.json.JSONObject;

public class QRCodeStringBean {
    public String responseCode;
    public String url;
    public String responseMsg;

    public QRCodeStringBean(JSONObject json){
        setProperties(json);
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Keys are case-sensitive, and "ResponseCode" and "ResponseMsg" start with capitals. An absent
     * key leaves its field untouched, null on a new object. json must be non-null because has is
     * called on it directly.
     */
    public void setProperties(JSONObject json){
        if(json.has("ResponseCode")){
            responseCode = json.optString("ResponseCode");
        }
        if(json.has("url")){
            url = json.optString("url");
        }
        if(json.has("ResponseMsg")){
            responseMsg = json.optString("ResponseMsg");
        }
    }
}
