/*
 * Pages through the Q&A messages of a room, using a seq cursor and a page size. The reply's
 * messageList is reversed while it is parsed into QaMessageEntity items. The question seq of the
 * first item after reversal is stored on the QueryQaEntity, and the caller can pass it as the seq
 * of the next query.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QaMessageEntity;
import com.mivaro.imengine.entity.http.QueryQaEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.LiveRoomMessageResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 功能：查询当前会议的问答信息
 */

public class HttpQueryQaTask extends BaseHttpTask<QueryQaEntity> {
    public String roomId;
    /**
     * The type is sent only when it is greater than 0. A value of 0 or below leaves the type key
     * out of the request.
     */
    public int type;
    /**
     * seq and pageSize are always sent as decimal strings.
     */
    public long seq;
    public int pageSize;

    public HttpQueryQaTask(String roomId, int type, long seq, int pageSize) {
        this.roomId = roomId;
        this.type = type;
        this.seq = seq;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        if (type > 0) {
            map.put("type", String.valueOf(type));
        }
        map.put("seq", String.valueOf(seq));
        map.put("pageSize", String.valueOf(pageSize));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_QA;
    }

    @Override
    public QueryQaEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }
        int code = json.optInt("code", Integer.MIN_VALUE);
        QueryQaEntity entity = new QueryQaEntity();
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray messageList = data.optJSONArray("messageList");
                // The list is created before the null check, but it is stored only when
                // messageList exists. A missing messageList leaves setQaMessages uncalled.
                List<QaMessageEntity> temp = new ArrayList<>();
                if (messageList != null) {
                    for (int i = 0; i < messageList.length(); i++) {
                        // Inserting each item at index 0 reverses the server's order. For example,
                        // server items a, b, c end up as c, b, a.
                        temp.add(0, LiveRoomMessageResolver.parseLiveRoomQaEntity(messageList.optJSONObject(i)));
                    }
                    //记录倒序后首条问题的seq
                    if (temp.size() != 0) {
                        // After reversal the first item is the server's last one. If the question
                        // seqs arrive as 10, 11 and 12, the entity's seq becomes 12.
                        entity.setSeq(temp.get(0).getQuestionMsgBean().getSeq());
                    }
                    entity.setQaMessages(temp);
                }
            }
        } else {
            // The raw reply is reported, and the entity keeps only its code.
            reportException(responseString);
        }
        return entity;
    }
}
