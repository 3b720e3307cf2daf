/*
 * Adds a session to a session group, sending both ids plus a fixed dcType of mobile, and returns
 * only the reply code. The constructor fills the two ids, generateParameters builds the form map,
 * and parse turns the JSON reply into an AddSessionToSessionGroupEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddSessionToSessionGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加会话至会话组
 */

public class HttpAddSessionToSessionGroupTask extends BaseHttpTask<AddSessionToSessionGroupEntity> {

    public String groupId;
    public String sessionId;

    public HttpAddSessionToSessionGroupTask(String groupId, String sessionId) {
        super();
        this.groupId = groupId;
        this.sessionId = sessionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("groupId", groupId);
        parameters.put("sessionId", sessionId);
        // This value is constant, so every request from this task sends the same dcType whatever
        // the caller passes.
        parameters.put("dcType", "mobile");
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_SESSION_TO_SESSION_GROUP;
    }

    @Override
    public AddSessionToSessionGroupEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        AddSessionToSessionGroupEntity entity = new AddSessionToSessionGroupEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and is reported like any other
        // non-zero code.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
