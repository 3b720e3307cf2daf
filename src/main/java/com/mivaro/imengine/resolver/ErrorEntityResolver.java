/*
 * Upgrades a generic ErrorEntity to a more specific subclass when its code and JSON message call
 * for it, and reads a room id out of an error message. The meeting check looks at codes 1005 and
 * 605 and picks a wrapper by the "tp" field of the message JSON. The voice-room check looks only
 * at code 603. When a case does not match or the message cannot be parsed, the original entity is
 * returned unchanged.
 */
package com.mivaro.imengine.resolver;

import android.text.TextUtils;

import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.VRoomMemberExistErrorEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ErrorEntity解析类
 *
 */
public class ErrorEntityResolver {

    /*直播类型*/

    /** 普通直播 **/
    public static final int MEETING_TYPE_LIVE = 0;
    /** 音频直播 **/
    public static final int MEETING_TYPE_AUDIO = 10;
    /** 视频直播 **/
    public static final int MEETING_TYPE_VIDEO = 11;
    /** 屏幕直播 **/
    public static final int MEETING_TYPE_SCREEN = 12;
    /** 点对点语音 **/
    public static final int MEETING_TYPE_P2P_AUDIO = 20;
    /** 点对点视频 **/
    public static final int MEETING_TYPE_P2P_VIDEO = 21;

    /**
     * 解析已存在其他会议错误实体
     *
     * @param errorEntity
     *         错误实体
     * @return 正常错误实体 或 已存在其他会议错误实体
     */
    public static ErrorEntity parseMeetingExistsOtherMeetingError(ErrorEntity errorEntity) {
        if (errorEntity.getCode() != 1005
                && errorEntity.getCode() != 605) {
            return errorEntity;
        }

        // The message is expected to be JSON. optInt returns 0 when "tp" is absent, so a missing
        // field counts as a live meeting. Example: code 605 with message {"tp":11} gives a
        // real-time wrapper, while {"tp":30} or a non-JSON message returns the input.
        try {
            JSONObject jsonObject = new JSONObject(errorEntity.getMessage());
            int type = jsonObject.optInt("tp");
            switch (type) {
                case MEETING_TYPE_LIVE:
                    return new MeetingExistOtherLiveMeetingErrorEntity(errorEntity);

                case MEETING_TYPE_AUDIO:
                case MEETING_TYPE_VIDEO:
                case MEETING_TYPE_SCREEN:
                    return new MeetingExistOtherRealTimeMeetingErrorEntity(errorEntity);

                case MEETING_TYPE_P2P_AUDIO:
                case MEETING_TYPE_P2P_VIDEO:
                    return new MeetingExistOtherP2PMeetingErrorEntity(errorEntity);

                default:
                    return errorEntity;
            }
        } catch (JSONException e) {
            return errorEntity;
        }
    }

    /**
     * 解析语音房间号
     *
     * @param errorMessage
     *         错误实体内的message内容（Json格式）
     * @return 语音房间号
     */
    public static String parsePreVRoomId(String errorMessage) {
        // A null or empty message and a message that is not JSON both give an empty string.
        // optString also gives an empty string when "rId" is missing, so the caller cannot tell
        // these cases apart.
        if (TextUtils.isEmpty(errorMessage)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(errorMessage);
            // 这里返回值代表旧房间号
            return jsonObject.optString("rId");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 解析语音房间成员已存在错误实体
     *
     * @param errorEntity
     *         错误实体
     * @return 正常错误实体 或 语音房间成员已存在错误实体
     */
    public static ErrorEntity parseVRoomMemberExistError(ErrorEntity errorEntity) {
        if (errorEntity.getCode() != 603) {
            return errorEntity;
        }

        return new VRoomMemberExistErrorEntity(errorEntity);
    }

}
