/*
 * Records why a call was hung up, the call id and when the hang-up was received. It can be built
 * locally from a call id, optionally with a reason code, or parsed from a server JSON object.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂断信息
 */
public class HangupInfo {

    public static final int ALERT_MSG_ID_ANOTHER_LOGIN = 611;
    public static final int ALERT_MSG_ID_CALL_CANCEL = 2;
    public static final int ALERT_MSG_ID_END_CALL = 1;
    public static final int ALERT_MSG_ID_REJECT = 3;
    public static final int ALERT_MSG_ID_SYSTEM_CALL = 4;
    /**
     * -1 marks a locally created hang-up without a reason. The JSON constructor uses 0 when
     * "alertMsg" is missing, so neither default matches any of the codes above.
     */
    public int alertMsgId = -1;
    public String callId;
    public long receiveTime;
    public String fromUserName;

    public HangupInfo(String callId) {
        this.callId = callId;
        // Time of construction in local epoch milliseconds, not a time sent by the server.
        receiveTime = System.currentTimeMillis();
    }

    public HangupInfo(String callId, int alertMsgId) {
        this.callId = callId;
        this.alertMsgId = alertMsgId;
        receiveTime = System.currentTimeMillis();
    }

    public HangupInfo(JSONObject jsonObject) throws JSONException {
        fromUserName = JSONUtils.getString(jsonObject,"fromUserName","");
        callId = JSONUtils.getString(jsonObject,"callId","");
        // Reason code comes from "alertMsg", not "alertMsgId".
        alertMsgId = JSONUtils.getInt(jsonObject,"alertMsg",0);
        if (alertMsgId == ALERT_MSG_ID_SYSTEM_CALL) {
            Connection.getInstance().print("HangupInfo","4:系统来电挂断");
        }
        receiveTime = System.currentTimeMillis();
    }
}
