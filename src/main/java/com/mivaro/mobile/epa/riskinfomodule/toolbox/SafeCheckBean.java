package com.mivaro.mobile.epa.riskinfomodule.toolbox;

import org.json.JSONObject;

/**
 * ISafeCheckBean read from the check's reply: responseCode, responseMsg, memId, checkResult ("1" or
 * "true" passes; anything else does not) and needCheck ("0": this account was checked already).
 */
public class SafeCheckBean implements ISafeCheckBean {

    public String responseCode = "";
    public String responseMsg = "";
    public String memId = "";
    public boolean pass;
    public boolean needCheck = true;

    public SafeCheckBean(JSONObject response) {
        if (response == null) {
            return;
        }
        responseCode = response.optString("responseCode");
        responseMsg = response.optString("responseMsg");
        memId = response.optString("memId");
        String checkResult = response.optString("checkResult");
        pass = "1".equals(checkResult) || "true".equalsIgnoreCase(checkResult);
        needCheck = !"0".equals(response.optString("needCheck"));
    }

    @Override
    public boolean isPass() {
        return pass;
    }

    @Override
    public String getMemId() {
        return memId;
    }

    @Override
    public String getResponseCode() {
        return responseCode;
    }

    @Override
    public String getResponseMsg() {
        return responseMsg;
    }
}
