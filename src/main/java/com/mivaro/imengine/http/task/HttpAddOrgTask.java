/*
 * Creates a new organization node under a parent node and, on success, returns the id the server
 * assigned to it. Name and parent id become the request parameters, and parse reads the reply code
 * and, only when that code is 0, the orgId.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddOrgEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 增加组织架构接口
 */
public class HttpAddOrgTask extends BaseHttpTask<AddOrgEntity> {

    public String orgName;
    public String parentOrgId;

    public HttpAddOrgTask(String orgName, String parentOrgId) {
        super();
        this.orgName = orgName;
        this.parentOrgId = parentOrgId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("orgName", orgName);
        parameters.put("parentOrgId", parentOrgId);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_ORG;
    }

    @Override
    public AddOrgEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        AddOrgEntity entity = new AddOrgEntity();
        // A missing code becomes Integer.MIN_VALUE, so a reply without a code is reported and no
        // orgId is read.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        } else {
            // Read only on success; optString gives an empty string if orgId is absent. On failure
            // the entity's orgId is left at its default.
            String orgId = jsonObject.optString("orgId");
            entity.setOrgId(orgId);
        }

        return entity;
    }
}
