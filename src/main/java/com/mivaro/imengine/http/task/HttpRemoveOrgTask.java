/*
 * Removes an organization by its id and maps the server reply to a RemoveOrgEntity. parse yields
 * null when the body is empty or not a JSON object. Otherwise it sets the code, using
 * Integer.MIN_VALUE when the code is absent or non-numeric, and reports every nonzero code with
 * the raw text. The entity is returned even on failure.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveOrgEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveOrgTask extends BaseHttpTask<RemoveOrgEntity> {

    public String orgId;

    public HttpRemoveOrgTask(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_ORG;
    }

    @Override
    public RemoveOrgEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveOrgEntity removeOrgEntity = new RemoveOrgEntity();
        removeOrgEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeOrgEntity;
    }
}
