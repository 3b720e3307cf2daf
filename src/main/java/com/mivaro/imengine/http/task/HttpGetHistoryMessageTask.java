/*
 * Loads a page of history messages for a room, starting from a sequence number, and collects them
 * into a GetHistoryMessageEntity. The three constructor values are sent as text parameters. parse
 * returns null for an empty body or when parseJsonObject yields null, and otherwise records the
 * code. On code 0 it stores the returned seq and the messages that LiveRoomMessageResolver could
 * parse. Non-zero codes go to reportException and leave the seq and the message list unset.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetHistoryMessageEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.LiveRoomMessageResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取历史消息
 */
public class HttpGetHistoryMessageTask extends BaseHttpTask<GetHistoryMessageEntity> {
    public String roomId;
    public long seq;
    public int pageSize;
    public HttpGetHistoryMessageTask(String roomId, long seq,int pageSize) {
        this.roomId = roomId;
        this.seq = seq;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        // seq and pageSize go out as decimal text; for example, seq 1024 and pageSize 20 become
        // "1024" and "20".
        params.put("seq", String.valueOf(seq));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_HISTORY_MESSAGE;
    }

    @Override
    public GetHistoryMessageEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseStr);
        if (json == null) {
            return null;
        }
        // A missing or non-numeric code becomes Integer.MIN_VALUE, so it is stored as that value
        // and reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        GetHistoryMessageEntity entity = new GetHistoryMessageEntity();
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                // optLong gives 0 when seq is missing or not a number, so a reply without it
                // stores seq 0.
                entity.setSeq(dataJson.optLong("seq"));
                JSONArray messageJsonArr = dataJson.optJSONArray("messageList");
                if (messageJsonArr != null) {
                    List<MessageBean> messages = new ArrayList<>();
                    for (int i = 0; i < messageJsonArr.length(); i++) {
                        JSONObject messageJson = messageJsonArr.optJSONObject(i);
                        MessageBean message = LiveRoomMessageResolver.parseJsonMessage(messageJson);
                        // Entries for which the resolver returns null are dropped, so the list can
                        // be shorter than messageList; for example, 20 entries with 2 unparsable
                        // ones give 18 messages.
                        if(message!=null) {
                            messages.add(message);
                        }
                    }
                    // The list is set only when messageList is an array, and an empty array still
                    // sets an empty list.
                    entity.setMessages(messages);
                }
            }
        } else {
            reportException(responseStr);
        }
        return entity;
    }
}
