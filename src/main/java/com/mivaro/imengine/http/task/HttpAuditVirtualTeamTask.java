/*
 * Submits an audit decision for a whole virtual team and returns an entity only when the server
 * answers with code 0. Any other outcome, including an empty or unparsable body, yields null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AuditVirtualTeamEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAuditVirtualTeamTask extends BaseHttpTask<AuditVirtualTeamEntity> {

    public String vtId;
    public String member;
    public int flag;

    public HttpAuditVirtualTeamTask(String vtId, int flag, String member) {
        this.vtId = vtId;
        this.flag = flag;
        this.member = member;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("vtId", vtId);
        params.put("flag", String.valueOf(flag));
        // The member field is optional and is left out of the request when null or empty.
        if(!TextUtils.isEmpty(member)) {
            params.put("member", member);
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_AUDIT_VIRTUAL_TEAM;
    }

    @Override
    public AuditVirtualTeamEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;

        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        // Unlike most tasks here, the entity is built only on success, so a non-null result always
        // carries code 0.
        if(code == 0) {
            AuditVirtualTeamEntity entity = new AuditVirtualTeamEntity();
            entity.setCode(code);
            return entity;
        }

        // Failure codes, including the Integer.MIN_VALUE fallback for a missing code, are reported
        // and collapse to null, so callers cannot see which code the server sent.
        reportException(resultString);
        return null;
    }
}
