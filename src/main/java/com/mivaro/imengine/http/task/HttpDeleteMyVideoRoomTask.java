/*
 * Deletes one of the user's video rooms by room id and maps the JSON reply's code into a
 * DeleteMyVideoRoomEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteMyVideoRoomEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteMyVideoRoomTask extends BaseHttpTask<DeleteMyVideoRoomEntity> {

    public String roomId;

    public HttpDeleteMyVideoRoomTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_MY_VIDEO_ROOM;
    }

    /**
     * An empty body, or one that is not a JSON object, yields null rather than an entity.
     * Otherwise the code is stored as read: a missing "code" becomes Integer.MIN_VALUE, and every
     * nonzero code is handed to reportException with the raw body.
     */
    @Override
    public DeleteMyVideoRoomEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result))
            return null;
        JSONObject object = parseJsonObject(result);
        if (object == null)
            return null;
        int code = object.optInt("code", Integer.MIN_VALUE);
        DeleteMyVideoRoomEntity entity = new DeleteMyVideoRoomEntity();
        entity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return entity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        return params;
    }
}
