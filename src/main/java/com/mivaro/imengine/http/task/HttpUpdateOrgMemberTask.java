/*
 * Builds the request that edits a member of organization orgId, mapping fields of a StaffBean onto
 * the server's parameter names and posting them to URL_UPDATE_ORG_MEMBER. The reply is reduced to
 * an UpdateOrgMemberEntity with only its code, or null when the body is empty or not a JSON
 * object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateOrgMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.StaffBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新联系人信息
 */
public class HttpUpdateOrgMemberTask extends BaseHttpTask<UpdateOrgMemberEntity> {

    public StaffBean staff;
    public String orgId;

    public HttpUpdateOrgMemberTask(StaffBean staff, String orgId){
        this.staff = staff;
        this.orgId = orgId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // staff must be non-null here. Several keys differ from their getters: mobile is filled
        // from getBusinessTelephone, duty from getJob and leaderId from getLeaderJid.
        params.put("nickName", staff.getName());
        params.put("employeeCode", staff.getEmployeeCode());
        params.put("mobile", staff.getBusinessTelephone());
        params.put("duty", staff.getJob());
        params.put("email", staff.getEmail());
        // sex is sent as the String.valueOf text of getSex.
        params.put("sex", String.valueOf(staff.getSex()));
        params.put("leaderId", staff.getLeaderJid());
        params.put("orgId", orgId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_ORG_MEMBER;
    }

    @Override
    public UpdateOrgMemberEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        UpdateOrgMemberEntity entity = new UpdateOrgMemberEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // A reply with no numeric code is stored as Integer.MIN_VALUE and reported below.
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
