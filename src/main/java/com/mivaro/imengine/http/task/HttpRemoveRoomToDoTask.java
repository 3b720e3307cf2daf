/*
 * Removes a room to-do item by id and converts the reply into a RemoveRoomToDoEntity holding its
 * code. parse returns null for an empty or non-JSON body. Any nonzero code, including the
 * Integer.MIN_VALUE fallback for a missing code, is reported while the entity is still returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveRoomToDoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveRoomToDoTask extends BaseHttpTask<RemoveRoomToDoEntity> {
    public String roomToDoId;

    public HttpRemoveRoomToDoTask(String roomToDoId) {
        this.roomToDoId = roomToDoId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // The server field is named tId, not roomToDoId, so renaming the key here changes what the
        // server receives.
        map.put("tId", roomToDoId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_ROOM_TO_DO;
    }

    @Override
    public RemoveRoomToDoEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveRoomToDoEntity entity = new RemoveRoomToDoEntity();
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
