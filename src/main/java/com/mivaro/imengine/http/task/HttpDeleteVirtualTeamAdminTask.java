/*
 * Removes administrators from a virtual team, sending the team id and the member ids as one
 * comma-separated string, and maps the reply code into a DeleteVirtualTeamAdminEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamAdminEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteVirtualTeamAdminTask extends BaseHttpTask<DeleteVirtualTeamAdminEntity> {

    public String vtId;
    public ArrayList<String> members;

    public HttpDeleteVirtualTeamAdminTask(String vtId,ArrayList<String> members) {
        this.vtId = vtId;
        this.members = members;
    }

    /**
     * members must not be null, since TextUtils.join iterates it. ["u1","u2"] becomes "u1,u2", and
     * an empty list becomes "".
     */
    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("vtId", vtId);
        params.put("members", TextUtils.join(",", members));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_VIRTUALT_TEAM_ADMIN;
    }

    /**
     * Returns null for an empty or non-JSON body. Otherwise the entity holds the code, with
     * Integer.MIN_VALUE for a missing one, and nonzero codes are reported.
     */
    @Override
    public DeleteVirtualTeamAdminEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result))
            return null;
        JSONObject object = parseJsonObject(result);
        if (object == null)
            return null;
        DeleteVirtualTeamAdminEntity entity = new DeleteVirtualTeamAdminEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return entity;
    }
}
