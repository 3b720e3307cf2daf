package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import org.json.JSONObject;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.Status;

public class PaySdkQueryResult {

    private JSONObject queryOrigData;
    private Status status;
    private MessageBean message;

    public JSONObject getQueryOrigData() {
        return queryOrigData;
    }

    public void setQueryOrigData(JSONObject queryOrigData) {
        this.queryOrigData = queryOrigData;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }
}
