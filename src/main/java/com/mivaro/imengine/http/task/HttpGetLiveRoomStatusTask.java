/*
 * Asks for a live room status with one constant parameter and maps data's status, roomId,
 * channelId and createDate into a GetLiveRoomStatusEntity. The task holds no state, so every
 * instance sends the same request. parse returns null for an empty or non-object body. It fills
 * fields only on code 0 and otherwise reports the reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetLiveRoomStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Live Room status.
 */
public class HttpGetLiveRoomStatusTask extends BaseHttpTask<GetLiveRoomStatusEntity> {

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // The value does not depend on anything in the task, so the request body is the same on
        // every call.
        params.put("appType", String.valueOf(0));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LIVE_ROOM_STATUS;
    }

    @Override
    public GetLiveRoomStatusEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        GetLiveRoomStatusEntity entity = new GetLiveRoomStatusEntity();
        // A missing code reads as Integer.MIN_VALUE, which sends the reply to reportException.
        int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                // Absent keys fall back to 0 for status and createDate and to "" for roomId and
                // channelId, so a data object with only "status":1 gives status 1 and empty Ids.
                entity.setStatus(data.optInt("status"));
                entity.setRoomId(data.optString("roomId"));
                entity.setChannelId(data.optString("channelId"));
                entity.setCreateDate(data.optLong("createDate"));
            }
        } else {
            reportException(entityString);
        }
        return entity;
    }

}
