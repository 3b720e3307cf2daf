/*
 * Reads the server's reply to a conference request. On success it takes the conference id, the
 * list of members who could not be dialled and the SIP server address from the "result" object.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class ConferenceResponse extends BaseInfo {

    public String confId;
    public JSONArray jsonArray; // 拨打失败的会议人员
    public String serverIp;
    public int serverPort;


    public ConferenceResponse(String content) throws JSONException {
        super(content);
        if (isSuccess()) {
            json = JSONUtils.getJSONObject(json, "result");
            // Uses getString directly, unlike the other reads, so a successful reply without
            // confId throws JSONException out of the constructor.
            confId = json.getString("confId");
            jsonArray = JSONUtils.getJSONArray(json, "failedNums"); // 拨打失败的会议人员列表
            // The inherited json field ends up pointing at "SIPServer" after construction.
            json = JSONUtils.getJSONObject(json, "SIPServer");
            this.serverIp = JSONUtils.getString(json,"ip","");
            this.serverPort = JSONUtils.getInt(json,"port",0);
        }
    }
}
