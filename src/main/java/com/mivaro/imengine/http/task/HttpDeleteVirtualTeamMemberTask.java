/*
 * Removes members from a virtual team, sending the team id and a single string built from the
 * member list, and maps the reply code into a DeleteVirtualTeamMemberEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteVirtualTeamMemberTask extends BaseHttpTask<DeleteVirtualTeamMemberEntity> {

    public String vtId;
    public List<String> members;

    public HttpDeleteVirtualTeamMemberTask(String vtId, List<String> members) {
        this.vtId = vtId;
        this.members = members;
    }

    /**
     * CommonUtils.getNoRepeatListString turns the member list into one string, and whatever format
     * it produces is what the server receives under "members".
     */
    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("vtId", vtId);
        params.put("members", CommonUtils.getNoRepeatListString(members));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_VIRTUAL_TEAM_MEMBER;
    }

    /**
     * Returns null when there is nothing usable to parse. Otherwise it returns an entity with the
     * code, where Integer.MIN_VALUE marks a missing code and any nonzero code goes to
     * reportException.
     */
    @Override
    public DeleteVirtualTeamMemberEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result))
            return null;
        JSONObject object = parseJsonObject(result);
        if (object == null)
            return null;
        DeleteVirtualTeamMemberEntity entity = new DeleteVirtualTeamMemberEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return entity;
    }
}
