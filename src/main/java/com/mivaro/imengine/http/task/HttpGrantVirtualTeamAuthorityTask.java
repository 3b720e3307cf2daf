/*
 * Asks the server to give a member a role in a virtual team, sending vtId, role and member as
 * parameters. The reply carries nothing but a code, so the returned entity only records it, and
 * any non-zero code is reported. Empty bodies give null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GrantVirtualTeamAuthorityEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGrantVirtualTeamAuthorityTask extends BaseHttpTask<GrantVirtualTeamAuthorityEntity> {
    public String virtualTeamId;
    public String member;
    public int role;

    /**
     * The constructor takes role before member, while the fields and the parameter map list member
     * before role, so argument order has to be checked at call sites.
     */
    public HttpGrantVirtualTeamAuthorityTask(String virtualTeamId, int role, String member) {
        this.virtualTeamId = virtualTeamId;
        this.role = role;
        this.member = member;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("vtId", virtualTeamId);
        param.put("role", String.valueOf(role));
        param.put("member", member);
        return param;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GRANT_VIRTUAL_TEAM_AUTHORITY;
    }

    @Override
    public GrantVirtualTeamAuthorityEntity parse(HttpResponse response) {
        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GrantVirtualTeamAuthorityEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {
            entity = new GrantVirtualTeamAuthorityEntity();
            int code = responseJson.optInt("code", Integer.MIN_VALUE);

            entity.setCode(code);

            switch (code) {

                // A zero code needs no further parsing; callers read the code alone.
                case 0:
                    break;
                default:
                    reportException(result);
            }

        }

        return entity;
    }
}
