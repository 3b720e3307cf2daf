/*
 * Submits one audit decision about a member of a virtual team and reduces the JSON reply to an
 * entity carrying only the result code. All five constructor values are sent as form fields on
 * every request.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AuditVirtualTeamMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAuditVirtualTeamMemberTask extends BaseHttpTask<AuditVirtualTeamMemberEntity> {

    public String vtId;
    public int flag;
    public String userId;
    public String uuid;
    public String recordId;

    public HttpAuditVirtualTeamMemberTask(String vtId, int flag, String userId, String uuid, String recordId) {
        this.vtId = vtId;
        this.flag = flag;
        this.userId = userId;
        this.uuid = uuid;
        this.recordId = recordId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("vtId", vtId);
        // The flag is sent as its decimal string, e.g. 1 becomes "1".
        params.put("flag", String.valueOf(flag));
        params.put("userId", userId);
        params.put("uuid", uuid);
        // The record id goes out under the key "id", not "recordId".
        params.put("id", recordId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_AUDIT_VIRTUAL_TEAM_MEMBER;
    }

    @Override
    public AuditVirtualTeamMemberEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        AuditVirtualTeamMemberEntity entity = new AuditVirtualTeamMemberEntity();
        // A missing code becomes Integer.MIN_VALUE and is handled as a failure.
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        // A failed audit is reported but still returns the entity, so callers read the outcome
        // from the code.
        if(code != 0) {
            reportException(resultString);
        }
        return entity;
    }
}
