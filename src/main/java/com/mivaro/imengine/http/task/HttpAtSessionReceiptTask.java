/*
 * Sends a receipt for @ mentions in a session, identified by its session id, with a fixed source
 * of mobile. parse maps the JSON reply to an AtSessionReceiptEntity holding only the reply code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AtSessionReceiptEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会话@消息回执接口
 */
public class HttpAtSessionReceiptTask extends BaseHttpTask<AtSessionReceiptEntity> {

    public String sessionId;

    public HttpAtSessionReceiptTask(String sessionId) {
        super();
        this.sessionId = sessionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sessionId", sessionId);
        // The source is constant, so every receipt from this task reports the same client kind.
        parameters.put("source", "mobile");
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_AT_SESSION_RECEIPT;
    }

    @Override
    public AtSessionReceiptEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        AtSessionReceiptEntity entity = new AtSessionReceiptEntity();
        // A missing or non-numeric code defaults to Integer.MIN_VALUE and is reported; nothing
        // else is read from the reply.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }

}
