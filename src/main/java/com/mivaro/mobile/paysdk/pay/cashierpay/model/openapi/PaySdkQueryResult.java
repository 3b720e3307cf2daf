package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * What an open-API query hands its caller: the reply's code (status) and message, its data as JSON
 * text (origData), and the undecoded reply (queryOrigData).
 */
public class PaySdkQueryResult {

    private String status;
    private String message;
    private String origData;
    private JSONObject queryOrigData;

    /**
     * A failed query: no code, only the message.
     */
    public PaySdkQueryResult(String message, Object data) {
        this(null, message, data);
    }

    public PaySdkQueryResult(String status, String message, Object data) {
        this.status = status;
        this.message = message;
        this.origData = data == null ? "" : (data instanceof String ? (String) data : JSON.toJSONString(data));
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrigData() {
        return origData;
    }

    public JSONObject getQueryOrigData() {
        return queryOrigData;
    }

    public void setQueryOrigData(JSONObject queryOrigData) {
        this.queryOrigData = queryOrigData;
    }
}
