/*
 * Invites members into a virtual team with a reason and returns the server's code. The member list
 * is turned into one string by CommonUtils.getNoRepeatListString, while vtId and reason are sent
 * as given. An empty or non-JSON body gives null. A nonzero code is reported before the entity is
 * returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.InviteVirtualTeamEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpInviteVirtualTeamTask extends BaseHttpTask<InviteVirtualTeamEntity> {
    public String vtId;
    public List<String> members;
    public String reason;

    public HttpInviteVirtualTeamTask(String vtId, List<String> members, String reason) {
        this.vtId = vtId;
        this.members = members;
        this.reason = reason;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_INVITE_VIRTUAL_TEAM;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // The exact members string depends wholly on CommonUtils.getNoRepeatListString, so any
        // change there changes what this request sends.
        params.put("members", CommonUtils.getNoRepeatListString(members));
        params.put("vtId", vtId);
        params.put("reason", reason);
        return params;
    }

    @Override
    public InviteVirtualTeamEntity parse(HttpResponse response) {
        // 获取返回值
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) return null;
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) return null;

        // 创建Entity对象
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // The code is read before the entity is created; a missing code becomes Integer.MIN_VALUE
        // and is caught by the nonzero check below.
        InviteVirtualTeamEntity entity = new InviteVirtualTeamEntity();
        entity.setCode(code);
        if (code != 0) reportException(responseString);
        return entity;
    }
}
