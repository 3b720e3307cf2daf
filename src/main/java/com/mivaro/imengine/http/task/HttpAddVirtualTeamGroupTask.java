/*
 * Creates a group inside a virtual team under a parent group, then returns the new group's id when
 * the server reports success. Constructor values become parameters. parse reads the reply code
 * and, on code 0, the groupId inside the data object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddVirtualTeamGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 虚拟团队添加分组接口
 */

public class HttpAddVirtualTeamGroupTask extends BaseHttpTask<AddVirtualTeamGroupEntity> {

    public String vtId;
    public int pgId;
    public String groupName;

    public HttpAddVirtualTeamGroupTask(String vtId, int pgId, String groupName) {
        super();
        this.vtId = vtId;
        this.pgId = pgId;
        this.groupName = groupName;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("vtId", vtId);
        // The int parent id is sent as decimal text, for example 3 becomes "3".
        parameters.put("pgId", String.valueOf(pgId));
        parameters.put("groupName", groupName);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_VIRTUAL_TEAM_GROUP;
    }

    @Override
    public AddVirtualTeamGroupEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        AddVirtualTeamGroupEntity entity = new AddVirtualTeamGroupEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = jsonObject.optJSONObject("data");
            // A success reply without a data object returns the entity with code 0 and groupId
            // left at its default.
            if (data == null) {
                return entity;
            }
            // optInt without a default gives 0 when groupId is missing or not numeric.
            int groupId = data.optInt("groupId");
            entity.setGroupId(groupId);
        } else {
            reportException(responseString);
        }

        return entity;
    }
}
