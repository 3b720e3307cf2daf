/*
 * Asks the server to remove a user from the session blacklist, sending only the user id and
 * turning the JSON reply into a DelSessionBlackListEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DelSessionBlackListEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDelSessionBlackListTask extends BaseHttpTask<DelSessionBlackListEntity>{
    public String userId;

    public HttpDelSessionBlackListTask(String userId) {
        this.userId = userId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DEL_SESSION_BLACKLIST;
    }

    /**
     * An empty or non-JSON body gives null. Unlike the sibling tasks, both code 0 and code 1 count
     * as handled replies and carry the server's "msg", which is an empty string if absent. Any
     * other code, including Integer.MIN_VALUE for a missing code, is passed to reportException.
     */
    @Override
    public DelSessionBlackListEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if (object == null) {
            return null;
        }
        DelSessionBlackListEntity entity = new DelSessionBlackListEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0 || code == 1) {
            entity.setMsg(object.optString("msg"));
        } else {
            reportException(result);
        }
        return entity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return params;
    }
}
