/*
 * Requests details of one live room, sending its Id and the current app version name, and wraps
 * the reply in a GetLiveRoomInfoEntity. parse returns null for an empty or non-object body and
 * records the code. On code 0 it hands the roomInfo object to
 * HttpEntityResolver.parseLiveRoomEntity and stores data's timestamp; other codes go to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetLiveRoomInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Live Room information.
 */
public class HttpGetLiveRoomInfoTask extends BaseHttpTask<GetLiveRoomInfoEntity> {

    /**
     * The selected room Id.
     */
    public String roomId;

    public HttpGetLiveRoomInfoTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LIVE_ROOM_INFO;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();

        // live room id
        params.put("roomId", roomId);

        // app version
        final String appVersion = VersionUtils.getCurrentVersionName();
        // The version name is looked up each time generateParameters runs rather than being stored
        // on the task.
        params.put("appVersion", appVersion);

        return params;
    }

    @Override
    public GetLiveRoomInfoEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        GetLiveRoomInfoEntity entity = new GetLiveRoomInfoEntity();
        // Integer.MIN_VALUE as the fallback means a reply without a code is reported, not taken as
        // success.
        int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                JSONObject roomInfo = data.optJSONObject("roomInfo");
                if (roomInfo != null) {
                    // Field mapping for the room lives in HttpEntityResolver, so changes to the
                    // room JSON belong there, not here.
                    entity.setRoomInfo(HttpEntityResolver.parseLiveRoomEntity(roomInfo));
                }
                // The timestamp is stored even when roomInfo is absent; a missing value becomes 0.
                entity.setTimestamp(data.optLong("timestamp"));
            }
        } else {
            reportException(entityString);
        }
        return entity;
    }

}
