/*
 * Parses a callback command signal into four string fields. Any key that is missing becomes ""
 * rather than null.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回拨接口命令码
 */
public class CallbackInfo {

    /**
     * Values the status field is compared against. registered, busy and failure are the only ones
     * defined here.
     */
    public static final String CALL_BACK_STATUS_REGSITERED = "registered";
    public static final String CALL_BACK_STATUS_BUSY = "busy";
    public static final String CALL_BACK_STATUS_FAILURE = "failure";

    public String fromUserName;

    public String status; // registered已注册busy忙failure拒绝

    public String signal;

    public String callId;

    public CallbackInfo(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        status = JSONUtils.getString(jsonObject, "status", "");
        signal = JSONUtils.getString(jsonObject, "signal", "");
        // The call id is kept as a string here, while CallResult stores it as a long.
        callId = JSONUtils.getString(jsonObject, "callId", "");
    }


}
