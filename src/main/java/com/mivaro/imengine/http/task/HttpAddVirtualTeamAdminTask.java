/*
 * Makes a list of users administrators of a virtual team by sending the team id and the user ids
 * as one comma-separated string. parse returns only the reply code in an
 * AddVirtualTeamAdminEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddVirtualTeamAdminEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 增加虚拟团队管理员接口
 */

public class HttpAddVirtualTeamAdminTask extends BaseHttpTask<AddVirtualTeamAdminEntity> {

    public String vtId;
    /**
     * The list is kept by reference and joined only when parameters are built, so it must be
     * non-null then.
     */
    public ArrayList<String> members;

    public HttpAddVirtualTeamAdminTask(String vtId, ArrayList<String> members) {
        super();
        this.vtId = vtId;
        this.members = members;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("vtId", vtId);
        // For example, ["u1", "u2"] is sent as "u1,u2", and an empty list is sent as an empty
        // string.
        parameters.put("members", TextUtils.join(",", members));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_VIRTUAL_TEAM_ADMIN;
    }

    @Override
    public AddVirtualTeamAdminEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        AddVirtualTeamAdminEntity entity = new AddVirtualTeamAdminEntity();
        // A missing code becomes Integer.MIN_VALUE and is reported.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }

}
