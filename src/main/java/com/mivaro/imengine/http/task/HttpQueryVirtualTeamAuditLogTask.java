/*
 * Asks whether a virtual team has passed review, sending the team id under the key id, and reads
 * the reply into a QueryVirtualTeamAuditLogEntity. An empty or non-object body gives null;
 * otherwise the entity carries the code and, on success, the audit flag.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryVirtualTeamAuditLogEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询虚拟团队审核状态
 */
public class HttpQueryVirtualTeamAuditLogTask extends BaseHttpTask<QueryVirtualTeamAuditLogEntity> {
    public String virtualTeamId;

    public HttpQueryVirtualTeamAuditLogTask(String virtualTeamId) {
        this.virtualTeamId = virtualTeamId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> result = new HashMap<>();
        result.put("id", virtualTeamId);
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_VIRTUAL_TEAM_AUDIT_LOG;
    }

    @Override
    public QueryVirtualTeamAuditLogEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (null == jsonObject) {
            return null;
        }

        QueryVirtualTeamAuditLogEntity entity = new QueryVirtualTeamAuditLogEntity();
        // Integer.MIN_VALUE marks a missing or non-numeric code, so such a reply lands in the
        // reporting branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // isAudit is read from the top level of the reply, not from a data object; a missing
            // value yields false.
            entity.setAudit(jsonObject.optBoolean("isAudit"));
        } else {
            reportException(result);
        }

        return entity;
    }
}
