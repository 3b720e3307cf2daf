/*
 * Sends a request id to the group-share delete-file endpoint and turns the JSON reply into an
 * entity holding the server's code and message. The inherited readResponseString and
 * parseJsonObject run first. Null is returned if either of them yields nothing, so callers must
 * handle null as well as a nonzero code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GroupShareDeleteFileEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGroupShareDeleteFileTask extends BaseHttpTask<GroupShareDeleteFileEntity> {
    public String requestId;

    public HttpGroupShareDeleteFileTask(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GROUP_SHARE_DELETE_FILE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // The id is sent under "requestId" exactly as the constructor received it.
        params.put("requestId", requestId);
        return params;
    }

    @Override
    public GroupShareDeleteFileEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) return null;
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) return null;

        // 创建Entity对象
        GroupShareDeleteFileEntity entity = new GroupShareDeleteFileEntity();

        // code
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // A missing or non-numeric "code" defaults to Integer.MIN_VALUE rather than 0, so an
        // incomplete reply never looks like success and is reported below.
        entity.setCode(code);
        // msg
        String msg = jsonObject.optString("msg");
        // optString gives "" when "msg" is absent.
        entity.setMsg(msg);

        if (code != 0) reportException(responseString);
        return entity;
    }
}
