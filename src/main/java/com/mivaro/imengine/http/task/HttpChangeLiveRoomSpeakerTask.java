/*
 * Sets the speaker of a live room. roomId, speakerId and a device resource are posted to
 * HttpConstants.URL_CHANGE_LIVE_ROOM_SPEAKER. parse turns the reply into a
 * ChangeLiveRoomSpeakerEntity holding the result code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ChangeLiveRoomSpeakerEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpChangeLiveRoomSpeakerTask extends BaseHttpTask<ChangeLiveRoomSpeakerEntity> {

    public String roomId;
    public String speakerId;

    public HttpChangeLiveRoomSpeakerTask(String roomId, String speakerId) {
        this.roomId = roomId;
        this.speakerId = speakerId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHANGE_LIVE_ROOM_SPEAKER;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("roomId", roomId);
        // A null or empty speakerId is sent as the empty string, so the parameter is always
        // present and never null.
        parameters.put("speakerId", TextUtils.isEmpty(speakerId) ? "" : speakerId);
        // "pad" when DisplayUtils.isPad() returns true, else "mobile", decided each time
        // parameters are built.
        parameters.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");

        return parameters;
    }

    @Override
    public ChangeLiveRoomSpeakerEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        ChangeLiveRoomSpeakerEntity entity = new ChangeLiveRoomSpeakerEntity();

        // A missing or non-numeric code defaults to Integer.MIN_VALUE and is reported as a failure
        // below.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseStr);
        }

        return entity;
    }
}
