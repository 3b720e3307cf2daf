/*
 * Posts an answer to a question in a live room and reads back the stored message. The constructor
 * fields become request parameters and getServerUrl selects the answer endpoint. parse turns the
 * JSON reply into a LiveRoomAnswerEntity carrying the code and, on success, the message's
 * sequence, id, time and body. Empty or unparsable replies give null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LiveRoomAnswerEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpLiveRoomAnswerTask extends BaseHttpTask<LiveRoomAnswerEntity> {

    public String roomId;
    public int type;
    public String questionId;
    public String body;

    public HttpLiveRoomAnswerTask(String roomId, int type, String questionId, String body) {
        this.roomId = roomId;
        this.type = type;
        this.questionId = questionId;
        this.body = body;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", roomId);
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        // "subtp" is sent as "0" only when type is 1008; any other type sends no "subtp" key, and
        // the type itself is never sent.
        if (type == 1008) {
            map.put("subtp", String.valueOf(0));
        }
        map.put("body", body);
        // The question id is put as given, including null, since HashMap accepts null values.
        map.put("questionId", questionId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ANSWER_QUESTION;
    }

    @Override
    public LiveRoomAnswerEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        LiveRoomAnswerEntity entity = new LiveRoomAnswerEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // Missing keys leave seq and ct at 0 and msgId and body as empty strings, so a
                // success reply without these fields still yields an entity.
                long seq = data.optLong("seq");
                String msgId = data.optString("msgId");
                long ct = data.optLong("ct");
                String resBody = data.optString("body");
                entity.setSeq(seq);
                entity.setMsgId(msgId);
                // The server's "ct" field is what ends up as the timestamp.
                entity.setTimestamp(ct);
                entity.setBody(resBody);
            }
        } else {
            reportException(string);
        }
        return entity;
    }
}
