/*
 * Holds an audio/video state update for a call: either parsed from an incoming signal or built for
 * sending with the local user's number as the sender.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新音视频状态结果
 */
public class UpdateInfo {

    /**
     * Possible values of the type field; the parsing constructor accepts any string, not only
     * these.
     */
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_AUDIO_TO_VIDEO = "audioToVideo";
    public static final String TYPE_BAD_NETWORK = "badNetwork";
    public static final String TYPE_HEART = "heart";
    public static final String TYPE_VIDEO_TO_AUDIO = "videoToAudio";

    public String fromUserName; // 手机号码，或来电号码

    public String callId;

    public String type; // 音频->视频audioToVideo  视频->音频videoToAudio  audio视频都没有

    public UpdateInfo(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        fromUserName = JSONUtils.getString(jsonObject,"fromUserName","");
        callId = JSONUtils.getString(jsonObject,"callId","");
        type = JSONUtils.getString(jsonObject,"type","");
    }


    /**
     * The local number is looked up from Connection at construction time, so Connection must
     * already know the user's phone number.
     */
    public UpdateInfo(String callId, String type) {
        fromUserName = Connection.getInstance().getPhonenumber();
        this.callId = callId;
        this.type = type;
    }
}
