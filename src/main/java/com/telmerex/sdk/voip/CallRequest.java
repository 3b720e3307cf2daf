/*
 * Builds JSON signalling messages for a voice and video call service, posts each one over HTTPS
 * through the inherited postByHttps helper, and returns the reply string. Every message carries
 * accessCode, fromUserName, a toUserNames JSON array, appCode, signal and callId, and each method
 * posts to its own endpoint. call, backCall and hangUpMsg take the credentials from their caller.
 * The media-update methods read them from the Connection singleton instead. When JSON building
 * throws JSONException, the method returns a locally built status-0 error string and sends no
 * request.
 */
package com.telmerex.sdk.voip;

import android.text.TextUtils;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:发送运行时信令
 */

public class CallRequest extends HttpUtils {
    //发送呼叫信令
    public static final String TAG_SIGNAL_CALL = "call";
    //发送回拨信号
    public static final String TAG_SIGNAL_CALLBACK = "callback";
    //媒体更新信令
    public static final String TAG_SIGNAL_UPDATE = "update";
    //挂机
    public static final String TAG_SIGNAL_HANDUP = "hangup";

    /**
     * 回拨邀请
     */
    protected static String backCall(String fromUserName, List<String> toUserNames, String accessCode, String status, String appCode, List<String> callId) {
        // Unlike the other messages, callId here is a JSON array copied from the list in order,
        // and the status argument is forwarded unchanged.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray toUser = new JSONArray();
            for (String item : toUserNames) {
                toUser.put(item);
            }
            jsonObject.put("accessCode", accessCode);
            jsonObject.put("fromUserName", fromUserName);
            jsonObject.put("toUserNames", toUser);
            jsonObject.put("signal", TAG_SIGNAL_CALLBACK);
            jsonObject.put("status", status);
            jsonObject.put("appCode", appCode);
            JSONArray jsonCallID = new JSONArray();
            for (String items : callId) {
                jsonCallID.put(items);
            }
            jsonObject.put("callId", jsonCallID);
            return postByHttps("https://p2.voip-service.example:8212/sendCallBackMsg", jsonObject.toString(), LinkApplication.getContext());
        } catch (JSONException e) {
            // The failure result is still a JSON string, with status 0 and an error text, so
            // callers handle one return type whether or not the post happened.
            return String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
        }
    }

    /**
     * 主动呼叫
     */
    protected static String call(String callFrom, String nickName, String callTo, String accessCode, String appCode, MediaType level, String callId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessCode", accessCode);
            jsonObject.put("fromUserName", callFrom);//主动方
            // TextUtils.isEmpty is true for both null and "", so either case sends the callee's
            // name as nickName rather than leaving the field blank.
            if(TextUtils.isEmpty(nickName)){
                jsonObject.put("nickName", callTo);
            }else{
                jsonObject.put("nickName", nickName);
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(callTo);//被叫方
            jsonObject.put("toUserNames", jsonArray);
            jsonObject.put("appCode", appCode);
            // The wire value is whatever MediaType.toString() returns, so changing that enum's
            // toString changes what the server receives.
            jsonObject.put("type", level.toString());
            jsonObject.put("signal", TAG_SIGNAL_CALL);
            jsonObject.put("callId", callId);
            return postByHttps("https://p2.voip-service.example:8212/sendCallMsg", jsonObject.toString(),LinkApplication.getContext());
        } catch (JSONException e) {
            return String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
        }
    }

    /**
     * 升级为视频
     */
    public static String audioToVideo(String userNames, String callId) {
        return updateMedia(userNames,"audioToVideo", callId);
    }

    /**
     * 降级为语音
     */
    public static String videoToAudio(String userNames, String callId) {
        return updateMedia(userNames,"videoToAudio", callId);
    }

    /**
     * 切换为语音
     */
    public static String toAudio(String userNames, String callId) {
        return updateMedia(userNames,"audio", callId);
    }
    /**
     * 发送心跳包
     */
    public static String sendHeart(String userNames, String callId) {
        // The heartbeat is not a separate signal: it travels as an update message whose type is
        // "heart".
        return updateMedia(userNames,"heart", callId);
    }

    /**
     * Shared by the four public wrappers, which differ only in the type string: audioToVideo,
     * videoToAudio, audio or heart. The caller's number and the codes come from Connection, so
     * login state must already be stored there. If any of the three is empty, the method returns a
     * status-0 error without posting. That error text reports a voice-call failure caused by bad
     * login information.
     */
    private static String updateMedia(String userNames, String mediaType, String callId) {
        String phoneNumber = Connection.getInstance().getPhonenumber();
        String accessCode = Connection.getInstance().getAccessCode();
        String appCode = Connection.getInstance().getAppCode();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(accessCode) || TextUtils.isEmpty(appCode)) {
            return String.format("{\"status\":0,\"error\":\"%s\"}", "语音呼叫失败，登录信息错误");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessCode", accessCode);
            jsonObject.put("fromUserName", phoneNumber);
            JSONArray jsonArray = new JSONArray();
            // A single recipient is still wrapped in an array, so toUserNames has the same shape
            // as in the call and callback messages.
            jsonArray.put(userNames);
            jsonObject.put("toUserNames", jsonArray);
            jsonObject.put("appCode", appCode);
            jsonObject.put("signal", TAG_SIGNAL_UPDATE);
            jsonObject.put("callId", callId);
            jsonObject.put("type", mediaType);
            return postByHttps("https://p2.voip-service.example:8212/updateCallMsg", jsonObject.toString(),LinkApplication.getContext());
        } catch (JSONException e) {
            return String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
        }
    }

    /**
     * 发起挂机信息
     */
    protected static String hangUpMsg(String fromUserName,String nickName, String toUserName, String accessCode, String appCode, String callId, int statusCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessCode", accessCode);
            jsonObject.put("fromUserName", fromUserName);
            if(TextUtils.isEmpty(nickName)){
                jsonObject.put("nickName", toUserName);
            }else{
                jsonObject.put("nickName", nickName);
            }
            JSONArray toUserNames = new JSONArray();
            toUserNames.put(toUserName);
            jsonObject.put("toUserNames", toUserNames);
            jsonObject.put("appCode", appCode);
            jsonObject.put("signal", TAG_SIGNAL_HANDUP);
            jsonObject.put("callId", callId);
            // Here alertMsg holds the caller's numeric status code, not text.
            jsonObject.put("alertMsg", statusCode);
            // 日志中不输出accessCode
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("accessCode");
            Connection.getInstance().print("CallRequest--hangUpMsg",logObject.toString());
            return postByHttps("https://p2.voip-service.example:8212/hangUpMsg", jsonObject.toString(), LinkApplication.getContext());
        } catch (JSONException e) {
            return String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
        }
    }

}
