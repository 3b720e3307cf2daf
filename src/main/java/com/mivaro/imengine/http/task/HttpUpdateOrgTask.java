/*
 * Builds the request that updates a department's name and parent, posting orgId, orgName and
 * parentOrgId to URL_UPDATE_ORG. The reply is reduced to an UpdateOrgEntity holding just the code;
 * null means the body was empty or not a JSON object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateOrgEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新部门信息
 */
public class HttpUpdateOrgTask extends BaseHttpTask<UpdateOrgEntity> {

    public String orgId;
    public String orgName;
    public String parentOrgId;

    public HttpUpdateOrgTask(String orgId, String orgName, String parentOrgId){
        this.orgId = orgId;
        this.orgName = orgName;
        this.parentOrgId = parentOrgId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orgId", orgId);
        params.put("orgName", orgName);
        // All three values go in as given, null included, since HashMap accepts null values.
        params.put("parentOrgId", parentOrgId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_ORG;
    }

    @Override
    public UpdateOrgEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        UpdateOrgEntity entity = new UpdateOrgEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // A reply missing code gets Integer.MIN_VALUE and is reported as a failure, like any other
        // non-zero code.
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
