/*
 * Removes an organization member identified by an employee code. The code is sent as the single
 * form field, and the reply is mapped into a RemoveOrgMemberEntity. parse returns null for an
 * empty or unparseable body. Otherwise it returns an entity holding the reply's code, where a
 * missing code reads as Integer.MIN_VALUE. Any nonzero code is reported with the raw response
 * before the entity is returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveOrgMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveOrgMemberTask extends BaseHttpTask<RemoveOrgMemberEntity> {

    public String employeeCode;

    public HttpRemoveOrgMemberTask(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("employeeCode", employeeCode);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_ORG_MEMBER;
    }

    @Override
    public RemoveOrgMemberEntity parse(HttpResponse response) {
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
        RemoveOrgMemberEntity removeOrgMemberEntity = new RemoveOrgMemberEntity();
        removeOrgMemberEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeOrgMemberEntity;
    }
}
