/*
 * Edits an existing "later" item, identified by laterId, and sends only the fields that carry a
 * value. parse keeps just the result code and passes a non-zero code to reportException; the
 * entity holds no other data.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LaterUpdateEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 稍后处理编辑
 *
 */
public class HttpLaterUpdateTask extends BaseHttpTask<LaterUpdateEntity> {
    public String status;
    public String laterId;
    public String content;
    public String timestamp;
    public String participants;

    public HttpLaterUpdateTask(String status, String laterId, String content, String timestamp, String participants) {
        this.status = status;
        this.laterId = laterId;
        this.content = content;
        this.timestamp = timestamp;
        this.participants = participants;
    }


    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // laterId is always sent, while content, timestamp and participants are added only when
        // non-empty, so an empty value is never sent for them.
        params.put("laterId", laterId);
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(timestamp)) {
            params.put("timestamp", timestamp);
        }

        if (!TextUtils.isEmpty(participants)) {
            params.put("participants", participants);
        }

        // The value "-1" means the status is left out; for example status "2" sends "2", while
        // "-1" omits the key.
        if (!"-1".equals(status)) {
            params.put("status", String.valueOf(status));
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LATER_UPDATE;
    }

    @Override
    public LaterUpdateEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        LaterUpdateEntity laterUpdateEntity = new LaterUpdateEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, so it counts as a failure and
        // is reported.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        laterUpdateEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return laterUpdateEntity;
    }
}
