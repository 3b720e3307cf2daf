/*
 * Adds a staff member to an organization node by sending fields of a StaffBean plus the target
 * orgId, and returns the reply code and error message as an AddOrgMemberEntity. The constructor
 * keeps the bean itself, generateParameters reads its getters, and parse converts the JSON reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddOrgMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.StaffBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 增加组织架构成员
 */
public class HttpAddOrgMemberTask extends BaseHttpTask<AddOrgMemberEntity> {

    public StaffBean staff;
    public String orgId;

    public HttpAddOrgMemberTask(StaffBean person, String currentOrgId) {
        super();
        // The bean is stored by reference, so edits made to it before parameters are built are the
        // ones sent.
        staff = person;
        this.orgId = currentOrgId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("nickName", staff.getName());
        parameters.put("employeeCode", staff.getEmployeeCode());
        // Server keys differ from the bean's names: the business telephone goes out as mobile and
        // the job as duty.
        parameters.put("mobile", staff.getBusinessTelephone());
        parameters.put("duty", staff.getJob());
        parameters.put("email", staff.getEmail());
        // The sex value is turned to text with String.valueOf before it is sent.
        parameters.put("sex", String.valueOf(staff.getSex()));
        parameters.put("leaderId", staff.getLeaderId());
        parameters.put("orgId", orgId);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_ORG_MEMBER;
    }

    @Override
    public AddOrgMemberEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        AddOrgMemberEntity entity = new AddOrgMemberEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // optString yields an empty string when errorMsg is absent, so the message is set on
        // success as well as failure and is never null.
        String errorMsg = jsonObject.optString("errorMsg");
        entity.setCode(code);
        entity.setMessage(errorMsg);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }

}
