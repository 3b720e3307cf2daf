/*
 * Leaves a multi-person live video room, optionally naming a kickId, and sends the device class
 * with the request. parse returns null for an empty or unparseable body. Otherwise it returns an
 * ExitLiveRoomEntity holding only the numeric code and reports the raw JSON whenever that code is
 * not 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ExitLiveRoomEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退出多人视频直播间接口
 */
public class HttpExitLiveRoomTask extends BaseHttpTask<ExitLiveRoomEntity> {

    public String roomId;

    public String kickId;

    public HttpExitLiveRoomTask(String roomId, String kickId) {
        this.roomId = roomId;
        this.kickId = kickId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", roomId);
        // kickId is sent only when it is non-null and non-empty, so passing null or "" produces a
        // request with just roomId and resource.
        if (!TextUtils.isEmpty(kickId)) {
            map.put("kickId", kickId);
        }
        // The resource value is "pad" when DisplayUtils.isPad() returns true and "mobile"
        // otherwise.
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_EXIT_LIVE_ROOM;
    }

    @Override
    public ExitLiveRoomEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        ExitLiveRoomEntity entity = new ExitLiveRoomEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(json);
        }

        return entity;
    }
}
