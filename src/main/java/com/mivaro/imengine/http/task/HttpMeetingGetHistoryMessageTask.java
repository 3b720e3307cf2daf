/*
 * Fetches a page of a meeting's message history, starting from a given sequence number in a given
 * order, and keeps only chat messages. The request fields are sent as strings. parse decodes each
 * entry of "messageList" through MeetingRoomMessageResolver and collects those that are
 * MeetingRoomChatMessagePtex into the entity, along with the reply's seq and code. An empty or
 * unparsable reply gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.MeetingGetHistoryMessageEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomMessagePtex;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.MeetingRoomMessageResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpMeetingGetHistoryMessageTask extends BaseHttpTask<MeetingGetHistoryMessageEntity> {
    public String meetingId;
    public long seq;
    public int pageSize;
    public int order;

    public HttpMeetingGetHistoryMessageTask(String meetingId, long seq, int pageSize, int order) {
        this.meetingId = meetingId;
        this.seq = seq;
        this.pageSize = pageSize;
        this.order = order;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("meetingId", meetingId);
        // seq, pageSize and order go out as decimal strings; for example, seq 1500, pageSize 20
        // and order 1 become "1500", "20" and "1".
        map.put("seq", String.valueOf(seq));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("order", String.valueOf(order));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MEETING_GET_HISTORY_MESSAGE;
    }

    @Override
    public MeetingGetHistoryMessageEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        // A missing "code" gives Integer.MIN_VALUE, a non-zero value that ends in reportException.
        int code = json.optInt("code", Integer.MIN_VALUE);
        MeetingGetHistoryMessageEntity entity = new MeetingGetHistoryMessageEntity();
        entity.setCode(code);

        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // This local seq is the one returned by the server and shadows the request field
                // of the same name; it is stored on the entity, not written back to the task.
                long seq = data.optLong("seq");
                entity.setSeq(seq);
                JSONArray messageList = data.optJSONArray("messageList");
                if (messageList != null) {
                    List<MeetingRoomChatMessagePtex> messages = new ArrayList<MeetingRoomChatMessagePtex>();
                    // Entries that the resolver returns as null or as any other message type are
                    // dropped, so the list can be shorter than "messageList": three entries of
                    // which one is a chat message give a list of one.
                    for (int i = 0; i < messageList.length(); i++) {
                        MeetingRoomMessagePtex pasthroughEx = MeetingRoomMessageResolver
                                .parseJsonMessage(messageList.optJSONObject(i));
                        if (pasthroughEx != null && pasthroughEx instanceof MeetingRoomChatMessagePtex) {
                            messages.add((MeetingRoomChatMessagePtex) pasthroughEx);
                        }
                    }
                    // An empty list is still set when "messageList" is an empty array; only a
                    // missing array leaves messages unset.
                    entity.setMessages(messages);
                }
            }

        } else {
            reportException(string);
        }
        return entity;
    }

}
