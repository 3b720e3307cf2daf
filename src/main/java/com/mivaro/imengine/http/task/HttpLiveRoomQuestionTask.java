/*
 * Posts a question to a live room and reads back the stored message. generateParameters sends the
 * room, device class, optional subtype and body. parse turns the JSON reply into a
 * LiveRoomQuestionEntity carrying the code and, when the code is 0 and "data" is an object, the
 * seq, msgId, ct timestamp and returned body. An empty body or unparsable JSON gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LiveRoomQuestionEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpLiveRoomQuestionTask extends BaseHttpTask<LiveRoomQuestionEntity> {

    public String roomId;
    public int type;
    public String body;

    public HttpLiveRoomQuestionTask(String roomId, int type, String body) {
        this.roomId = roomId;
        this.type = type;
        this.body = body;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", roomId);
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        // Only type 1007 adds "subtp" = "0"; the type value itself is never sent, so other types
        // produce the same request without "subtp".
        if (type == 1007) {
            map.put("subtp", String.valueOf(0));
        }
        map.put("body", body);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ASK_QUESTION;
    }

    @Override
    public LiveRoomQuestionEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        LiveRoomQuestionEntity entity = new LiveRoomQuestionEntity();
        // A missing "code" gives Integer.MIN_VALUE, so the reply is treated as failed and
        // reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                long seq = data.optLong("seq");
                String msgId = data.optString("msgId");
                long ct = data.optLong("ct");
                // The reply text is kept in a local separate from the request field body;
                // optString gives "" when it is absent.
                String resBody = data.optString("body");
                entity.setSeq(seq);
                entity.setMsgId(msgId);
                entity.setTimestamp(ct);
                entity.setBody(resBody);
            }
        } else {
            reportException(string);
        }
        return entity;
    }
}
