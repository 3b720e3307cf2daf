/*
 * Parses an incoming call signal from its JSON text into public fields. It reads the caller,
 * signal, call id, online flag and media type from the top level. It then reads the TURN ip from
 * the nested "serverAndPort" object and the SIP server ip and port from the "SIPServer" object
 * inside it.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.JSONUtils;
import com.telmerex.sdk.voip.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInfo {

    public static final String CALL_TAG_TYPE = "type";

    public String to;

    public String from;

    public String signal;

    public String callId;

    public boolean online;

    /**
     * Matched by enum constant name ("none", "audio", "video"), not by the numeric value.
     */
    public MediaType type;

    public String turnIp;
    public String serverIp;
    public int serverPort;

    public CallInfo(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);

        from = JSONUtils.getString(jsonObject, "fromUserName", "");
        signal = JSONUtils.getString(jsonObject,"signal", "");
        callId = JSONUtils.getString(jsonObject,"callId", "");
        // The server sends online as an int, and only the exact value 1 means online.
        int onlie = JSONUtils.getInt(jsonObject, "online", 0);
        this.online = (onlie == 1);
        String strType = JSONUtils.getString(jsonObject, CALL_TAG_TYPE, MediaType.none.toString());
        Connection.getInstance().print("CallInfo", "type:" + strType);
        try {
            type = MediaType.valueOf(strType);
        } catch (Exception e) {
            type = MediaType.none;
        }

        // Moving jsonObject into the nested object means the later keys are looked up there and
        // not at the top level.
        jsonObject = JSONUtils.getJSONObject(jsonObject, "serverAndPort");

        this.turnIp = JSONUtils.getString(jsonObject,"t_ip","");

        jsonObject = JSONUtils.getJSONObject(jsonObject, "SIPServer");
        this.serverIp = JSONUtils.getString(jsonObject,"ip","");
        this.serverPort = JSONUtils.getInt(jsonObject,"port",0);
    }
}
