/*
 * Removes a session from a session group, sending both ids plus a fixed "dcType", and maps the
 * reply code into a DeleteSessionFromSessionGroupEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteSessionFromSessionGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteSessionFromSessionGroupTask extends BaseHttpTask<DeleteSessionFromSessionGroupEntity> {
    public String groupId;
    public String sessionId;

    public HttpDeleteSessionFromSessionGroupTask(String groupId, String sessionId) {
        this.groupId = groupId;
        this.sessionId = sessionId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_SESSION_FROM_SESSION_GROUP;
    }

    /**
     * Returns null when the body is empty or is not a JSON object. Otherwise the code is kept on
     * the entity: a missing "code" falls back to Integer.MIN_VALUE, and that or any other nonzero
     * code is passed to reportException.
     */
    @Override
    public DeleteSessionFromSessionGroupEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if(TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if(object == null) {
            return null;
        }
        DeleteSessionFromSessionGroupEntity resultEntity = new DeleteSessionFromSessionGroupEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        resultEntity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return resultEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("sessionId", sessionId);
        // "dcType" is always "mobile", whatever ids are given.
        params.put("dcType", "mobile");
        return params;
    }
}
