/*
 * Sends a session id to the attention session-receipt endpoint and turns the JSON reply into an
 * entity carrying only the result code, using the same parse pattern as the other attention task.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AttentionSessionReceiptEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAttentionSessionReceiptTask extends BaseHttpTask<AttentionSessionReceiptEntity> {

    public String sessionId;

    public HttpAttentionSessionReceiptTask(String sessionId) {
        this.sessionId = sessionId;
    }


    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        // The source field is fixed to "mobile" for every request.
        params.put("source", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ATTENTION_SESSION_RECEIPT;
    }

    @Override
    public AttentionSessionReceiptEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        AttentionSessionReceiptEntity entity = new AttentionSessionReceiptEntity();
        // With no usable code the value is Integer.MIN_VALUE, so the reply is treated as a failure
        // rather than a success.
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        // Failures are reported yet still produce an entity; null is returned only when the body
        // is empty or not a JSON object.
        if(code != 0) {
            reportException(resultString);
        }
        return entity;
    }
}
