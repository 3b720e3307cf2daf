/*
 * Parses a conference signal from its JSON text, logging the raw text first. It reads sender,
 * topic, attendee array and media type from the top level. It reads the conference id from the
 * nested "serverAndPort" object and the SIP server address from the "SIPServer" object inside
 * that.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.JSONUtils;
import com.telmerex.sdk.voip.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceInfo {

    public static final String CALL_TAG_TYPE = "type";

    public String from;
    public String fromUserName;
    public String signal;
    public String topic;
    public JSONArray conventioneer;
    /**
     * Parsed by enum name; unknown names become none.
     */
    public MediaType mediaType;//是否是视频会议
    /**
     * The same "type" value as mediaType, kept as raw text, with "" when it is missing.
     */
    public String type;

    public String confId;

    public String serverIp;
    public int serverPort;

    public ConferenceInfo(String content) throws JSONException {
        Connection.getInstance().print("ConferenceInfo", "" + content);

        JSONObject jsonObject = new JSONObject(content);
        from = JSONUtils.getString(jsonObject, "from", "");
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        signal = JSONUtils.getString(jsonObject, "signal", "");
        topic = JSONUtils.getString(jsonObject, "topic", "");
        conventioneer = JSONUtils.getJSONArray(jsonObject, "conventioneer");
        // When "type" is missing, the default is "none", so valueOf gives none without going
        // through the catch.
        String strType = JSONUtils.getString(jsonObject, CALL_TAG_TYPE, MediaType.none.toString());
        Connection.getInstance().print("ConferenceInfo", "type:" + strType);
        try {
            mediaType = MediaType.valueOf(strType);
        } catch (Exception e) {
            mediaType = MediaType.none;
        }
        type = JSONUtils.getString(jsonObject, "type", "");

        // confId is read from this nested object, not from the top level where the invite request
        // puts it.
        jsonObject = JSONUtils.getJSONObject(jsonObject, "serverAndPort");

        confId = JSONUtils.getString(jsonObject, "confId", "");

        jsonObject = JSONUtils.getJSONObject(jsonObject, "SIPServer");
        this.serverIp = JSONUtils.getString(jsonObject, "ip", "");
        this.serverPort = JSONUtils.getInt(jsonObject, "port", 0);

    }

}
