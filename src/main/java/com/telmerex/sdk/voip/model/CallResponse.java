/*
 * Reads the server's reply to a call request. BaseInfo parses the status, and only on success are
 * the online flag, TURN ip and SIP server address taken from the "result" object and its nested
 * "SIPServer".
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;

public class CallResponse extends BaseInfo {

    public boolean online;
    public String turnIp;
    public String serverIp;
    public int serverPort;

    public CallResponse(String content) throws JSONException {
        super(content);
        // On failure the fields keep their defaults: false, null and 0.
        if (isSuccess()) {
            // Reassigns the inherited json field, so after construction it holds the "SIPServer"
            // object, not the whole reply.
            json = JSONUtils.getJSONObject(json,"result");
            int onlie = JSONUtils.getInt(json, "online", 0);
            this.online = (onlie == 1);
            this.turnIp = JSONUtils.getString(json,"t_ip","");
            json = JSONUtils.getJSONObject(json,"SIPServer");
            this.serverIp = JSONUtils.getString(json,"ip","");
            this.serverPort = JSONUtils.getInt(json,"port",0);
        }
    }
}
