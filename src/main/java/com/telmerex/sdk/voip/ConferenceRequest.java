/*
 * Builds the JSON bodies for two conference signals, starting a conference and inviting members
 * into one, and posts each over HTTPS to the conference server through the inherited postByHttps.
 * Both methods return the server's reply string unchanged. If the body cannot be built, they
 * return a locally made JSON string with status 0 and a fixed error text, so callers always get
 * JSON-shaped text to parse.
 */
package com.telmerex.sdk.voip;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceRequest extends HttpUtils {

    /**
     * Signal names written into the "signal" field, so the server can tell a new conference from
     * an invitation to an existing one.
     */
    public static final String TAG_SIGNAL_SEND_CONF = "sendconf";
    public static final String TAG_SIGNAL_INVITE_CONF = "add2conf";

    /**
     * The parameter to must already be the text of a JSON array of user names, because it is
     * parsed with new JSONArray; plain text such as a single name fails parsing and yields the
     * status-0 error string. callId is sent as an empty string.
     */
    protected static String sendConfMsg(String from, String to, String topic, String accessCode, String appCode, MediaType mediaType) {
        String result;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromUserName", from);
            JSONArray jsonArray = new JSONArray(to);
            jsonObject.put("toUserNames", jsonArray);
            jsonObject.put("type", mediaType);
            jsonObject.put("signal", TAG_SIGNAL_SEND_CONF);
            jsonObject.put("topic", topic);
            jsonObject.put("callId", "");
            jsonObject.put("accessCode", accessCode);
            jsonObject.put("appCode", appCode);
            result = postByHttps("https://p2.conference-server.example:8212/sendConfMsg", jsonObject.toString(), LinkApplication.getContext());
        } catch (Exception e) {
            result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
        }

        return result;
    }

    /**
     * Adds the conference id, server ip and port, the sponsor and the current attendee array to
     * the invite body. As in sendConfMsg, to must be JSON array text.
     */
    protected static String inviteConfMsg(String ip, int port, String confId, String topic, String from, String sponsor, String to, JSONArray conventioneer, String accessCode, String appCode, MediaType mediaType) {
        String result;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromUserName", from);
            jsonObject.put("sponsor", sponsor);
            JSONArray toJsonArray = new JSONArray(to);
            jsonObject.put("toUserNames", toJsonArray);

            jsonObject.put("ip", ip);
            jsonObject.put("accessCode", accessCode);
            jsonObject.put("appCode", appCode);
            jsonObject.put("topic", topic);

            jsonObject.put("signal", TAG_SIGNAL_INVITE_CONF);
            jsonObject.put("port", port);
            jsonObject.put("confId", confId);
            jsonObject.put("type", mediaType);
            jsonObject.put("conventioneer", conventioneer);
            result = postByHttps("https://p2.conference-server.example:8212/add2Conf", jsonObject.toString(), LinkApplication.getContext());
        } catch (JSONException e) {
            result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
        }
        return result;
    }
}
