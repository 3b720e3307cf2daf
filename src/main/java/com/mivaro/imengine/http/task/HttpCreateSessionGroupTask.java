/*
 * Creates a session group with an optional first session and reads back the group's id, name and
 * icon type. parse returns null for an empty or non-JSON body. Otherwise it returns an entity with
 * the code, filled from data only when the code is 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreateSessionGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建会话分组
 */
public class HttpCreateSessionGroupTask extends BaseHttpTask<CreateSessionGroupEntity> {

    public String groupName;
    public String sessionId;

    public HttpCreateSessionGroupTask(String groupName, String sessionId) {
        this.groupName = groupName;
        this.sessionId = sessionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupName", groupName);
        // sessionId is optional and is added only when non-empty; groupName is always sent.
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("sessionId", sessionId);
        }
        // dcType is "pad" when DisplayUtils.isPad() is true and "mobile" otherwise.
        params.put("dcType", DisplayUtils.isPad() ? "pad"
                : "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_SESSION_GROUP;
    }

    @Override
    public CreateSessionGroupEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        CreateSessionGroupEntity entity = new CreateSessionGroupEntity();
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // A missing data object leaves the fields unset. Within data, missing strings become
            // "" and a missing iconType becomes 0.
            JSONObject data = jsonResponse.optJSONObject("data");
            if (data != null) {
                entity.setGroupId(data.optString("groupId"));
                entity.setGroupName(data.optString("groupName"));
                entity.setIconType(data.optInt("iconType"));
            }
        } else {
            // On failure only the code is kept, and the raw body is passed to reportException.
            reportException(responseString);
        }
        return entity;
    }
}
