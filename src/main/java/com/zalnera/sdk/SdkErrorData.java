package com.zalnera.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Error codes of every layer for one failed play, as sent to the error report. */
public class SdkErrorData {
    public int sdk_p2psdk_error_code;
    public int sdk_peer_error_code;
    public int sdk_player_error_code;
    public int sdk_streaming_error_code;
    public int sdk_union_error_code;
    public String vvid;
    public String timestamp;
    public String p2psdkErrorMsg;
    public String playerErrorMsg;

    /** All fields as a JSON object string. */
    public String getErrorData() {
        JSONObject o = new JSONObject();
        try {
            o.put("sdk_p2psdk_error_code", sdk_p2psdk_error_code);
            o.put("sdk_peer_error_code", sdk_peer_error_code);
            o.put("sdk_player_error_code", sdk_player_error_code);
            o.put("sdk_streaming_error_code", sdk_streaming_error_code);
            o.put("sdk_union_error_code", sdk_union_error_code);
            o.put("vvid", vvid == null ? "" : vvid);
            o.put("timestamp", timestamp == null ? "" : timestamp);
            o.put("p2psdkErrorMsg", p2psdkErrorMsg == null ? "" : p2psdkErrorMsg);
            o.put("playerErrorMsg", playerErrorMsg == null ? "" : playerErrorMsg);
        } catch (JSONException ignored) {
            // keys are constant
        }
        return o.toString();
    }
}
