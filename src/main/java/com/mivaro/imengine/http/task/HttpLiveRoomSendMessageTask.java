/*
 * Sends a chat message to a live room and reads back its sequence number. generateParameters
 * builds the room id, device class, optional subtype and body. parse returns null for an empty or
 * unparsable reply. Otherwise it returns a LiveRoomSendMessageEntity with the code and, on code 0
 * with a "data" object, the seq.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LiveRoomSendMessageEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpLiveRoomSendMessageTask extends BaseHttpTask<LiveRoomSendMessageEntity> {

    public String roomId;
    public int type;
    public String body;

    public HttpLiveRoomSendMessageTask(String roomId, int type, String body) {
        this.roomId = roomId;
        this.type = type;
        this.body = body;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", roomId);
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        // Type 1004 is the only value that adds "subtp" = "0"; the type is not sent otherwise.
        if (type == 1004) {
            map.put("subtp", String.valueOf(0));
        }
        map.put("body", body);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEND_MESSAGE;
    }

    @Override
    public LiveRoomSendMessageEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        LiveRoomSendMessageEntity entity = new LiveRoomSendMessageEntity();
        // A missing "code" yields Integer.MIN_VALUE and so reaches reportException.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // seq is read with optInt, not optLong as in the question and answer tasks; a
                // missing value gives 0.
                int seq = data.optInt("seq");
                entity.setSeq(seq);
            }
        } else {
            reportException(string);
        }
        return entity;
    }
}
