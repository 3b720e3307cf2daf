/*
 * Parses the free SIP lookup response. Only when the base status reports success does it descend
 * into result and then SIPServer to read the server ip and port.
 */
package com.telmerex.sdk.aouth;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;

public class FreeSip extends BaseInfo {
    public String serverIp;
    public int serverPort;
  
    /**
     * 解析免费SIP服务器信息
     * 
     * @param jsonData
     * @throws JSONException
     */
    public FreeSip(String jsonData) throws JSONException {
        super(jsonData);
        if (isSuccess()) {
        	json = JSONUtils.getJSONObject(json, "result");
        	json = JSONUtils.getJSONObject(json, "SIPServer");
            // The defaults "" and 0 mark a missing server, which GetFreeSip checks before
            // registering.
            serverIp = JSONUtils.getString(json, "ip", "");
            serverPort = JSONUtils.getInt(json, "port", 0);
        }
    }

}
