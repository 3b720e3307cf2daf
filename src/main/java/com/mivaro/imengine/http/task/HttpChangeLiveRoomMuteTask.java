/*
 * Mutes or unmutes a live room. roomId, the muted flag as "true" or "false", and a resource of
 * "pad" or "mobile" are posted to HttpConstants.URL_CHANGE_LIVE_ROOM_MUTE. parse reduces the reply
 * to a ChangeLiveRoomMuteEntity holding the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ChangeLiveRoomMuteEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpChangeLiveRoomMuteTask extends BaseHttpTask<ChangeLiveRoomMuteEntity> {

    public String roomId;
    public boolean muted;

    public HttpChangeLiveRoomMuteTask(String roomId, boolean muted) {
        this.roomId = roomId;
        this.muted = muted;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHANGE_LIVE_ROOM_MUTE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("roomId", roomId);
        parameters.put("muted", String.valueOf(muted));
        // resource is chosen on each call from DisplayUtils.isPad(): "pad" when it returns true,
        // otherwise "mobile".
        parameters.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");

        return parameters;
    }

    @Override
    public ChangeLiveRoomMuteEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        // Null for an empty or unparseable body; otherwise the entity is returned, and any code
        // other than 0 also passes the raw body to reportException.
        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        ChangeLiveRoomMuteEntity entity = new ChangeLiveRoomMuteEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseStr);
        }

        return entity;
    }
}
