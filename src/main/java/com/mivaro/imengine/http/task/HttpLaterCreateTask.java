/*
 * Creates a "later" item on the server from the content and participants, plus an optional
 * timestamp, origin and session id. It returns the new item's id in a LaterCreateEntity. parse
 * keeps the code; on code 0 it reads data.laterId, and otherwise it passes the raw reply to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LaterCreateEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 稍后处理创建
 *
 */
public class HttpLaterCreateTask extends BaseHttpTask<LaterCreateEntity> {
    public String content;
    public String timestamp;
    public String participants;
    public String origin;
    public String sessionId;

    public HttpLaterCreateTask(String content, String timestamp, String participants, String origin, String sessionId) {
        this.content = content;
        this.timestamp = timestamp;
        this.participants = participants;
        this.origin = origin;
        this.sessionId = sessionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // content and participants are always put, even when empty, while the optional fields
        // below are added only when non-empty, so an empty timestamp, origin or sessionId is never
        // sent.
        params.put("content", content);
        if (!TextUtils.isEmpty(timestamp)) {
            params.put("timestamp", timestamp);
        }
        params.put("participants", participants);
        if (!TextUtils.isEmpty(origin)) {
            params.put("origin", origin);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("sessionId", sessionId);
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LATER_CREATE;
    }

    @Override
    public LaterCreateEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        LaterCreateEntity laterCreateEntity = new LaterCreateEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and is treated as a failure.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        laterCreateEntity.setCode(code);
        if (code == 0) {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // With code 0 but no data object, the entity comes back with the code set and no id.
            if (jsonData != null) {
                laterCreateEntity.setId(jsonData.optString("laterId"));
            }
        } else {
            reportException(responseString);
        }

        return laterCreateEntity;
    }
}
