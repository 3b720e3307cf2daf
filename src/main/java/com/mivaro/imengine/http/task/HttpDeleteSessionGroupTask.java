/*
 * Deletes a whole session group by id and maps the JSON reply's code into a
 * DeleteSessionGroupEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteSessionGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteSessionGroupTask extends BaseHttpTask<DeleteSessionGroupEntity> {

    public String groupId;

    public HttpDeleteSessionGroupTask(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_SESSION_GROUP;
    }

    /**
     * Returns null for an empty or non-JSON body. Otherwise it returns an entity with the server
     * code, where Integer.MIN_VALUE means "code" was missing; any nonzero code is reported.
     */
    @Override
    public DeleteSessionGroupEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if(TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if(object == null) {
            return null;
        }
        DeleteSessionGroupEntity resultEntity = new DeleteSessionGroupEntity();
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
        // Sent with the fixed "dcType" of "mobile", as in HttpDeleteSessionFromSessionGroupTask.
        params.put("dcType", "mobile");
        return params;
    }
}
