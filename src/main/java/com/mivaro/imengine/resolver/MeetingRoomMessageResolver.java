/*
 * Turns meeting-room pass-through JSON into a MeetingRoomMessagePtex subtype chosen by its "tp"
 * code; chat (code 1) is the only recognised kind. Empty text, malformed JSON and any other code
 * give null, including a missing code, which reads as -1. Each failure is logged as a LogX warning
 * or error.
 */
package com.mivaro.imengine.resolver;

import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomMessagePtex;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议相关消息体转换类
 *
 */
public class MeetingRoomMessageResolver {

    public static final String TAG = "MeetingRoomMessageResolver";

    public static MeetingRoomMessagePtex parseContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        MeetingRoomMessagePtex meetingRoomMessagePtex = null;

        try {
            JSONObject jsonObject = new JSONObject(content);
            int tp = jsonObject.optInt("tp", -1);

            switch (tp) {
                // 聊天消息
                case 1:
                    meetingRoomMessagePtex = new MeetingRoomChatMessagePtex(content);
                    break;

                default:
                    LogX.w(TAG, "parseMeetingRoomMessage ---- Unknown tp!");
                    break;
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }

        return meetingRoomMessagePtex;
    }

    /**
     * Serialises the object and re-parses it through parseContent, so both entry points apply the
     * same rules.
     */
    public static MeetingRoomMessagePtex parseJsonMessage(JSONObject jsonObject) {
        return parseContent(jsonObject.toString());
    }

}
