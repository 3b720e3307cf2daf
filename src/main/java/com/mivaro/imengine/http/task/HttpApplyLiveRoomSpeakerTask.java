/*
 * Applies to speak in a live room, or withdraws that application when apply is false, and returns
 * only the reply code. Parameters carry the room id, the flag and a device kind taken from
 * DisplayUtils at the time parameters are built.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ApplyLiveRoomSpeakerEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请直播间讲员接口
 */

public class HttpApplyLiveRoomSpeakerTask extends BaseHttpTask<ApplyLiveRoomSpeakerEntity> {

    public String roomId;
    public boolean apply;

    public HttpApplyLiveRoomSpeakerTask(String roomId, boolean apply) {
        super();
        this.roomId = roomId;
        this.apply = apply;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("roomId", roomId);
        // The boolean is sent as the text "true" or "false".
        parameters.put("apply", String.valueOf(apply));
        // Sends "pad" when DisplayUtils.isPad() returns true and "mobile" otherwise.
        parameters.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_APPLY_LIVE_ROOM_SPEAKER;
    }

    @Override
    public ApplyLiveRoomSpeakerEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        ApplyLiveRoomSpeakerEntity entity = new ApplyLiveRoomSpeakerEntity();
        // A missing code becomes Integer.MIN_VALUE and is reported like any other failure.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }

}
