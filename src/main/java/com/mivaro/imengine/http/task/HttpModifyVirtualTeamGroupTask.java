/*
 * Sends a request to rename a group inside a virtual team and reduces the JSON reply to its status
 * code. The constructor stores the team id, numeric group id and new name; generateParameters
 * turns them into the form map, getServerUrl picks the endpoint, and parse reads the reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * Description:修改虚拟团队群组信息接口<br>
 */
public class HttpModifyVirtualTeamGroupTask extends BaseHttpTask<ModifyVirtualTeamGroupEntity> {

    // 虚拟团队的服务号标识
    public String virtualTeamId;
    // 群组号
    public int groupId;
    // 群组名称
    public String groupName;

    public HttpModifyVirtualTeamGroupTask(String virtualTeamId, int groupId, String groupName) {
        this.virtualTeamId = virtualTeamId;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vtId", virtualTeamId);
        // groupId is converted with String.valueOf, so 0 or negative numbers are sent as they are;
        // the two string fields go in unchecked, even when null or empty.
        map.put("groupId", String.valueOf(groupId));
        map.put("groupName", groupName);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MODIFY_VIRTUAL_TEAM_GROUP;
    }

    @Override
    public ModifyVirtualTeamGroupEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        // An empty body, or text that is not a JSON object, yields null instead of an entity, so
        // callers must handle null apart from a non-zero code.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }

        ModifyVirtualTeamGroupEntity entity = new ModifyVirtualTeamGroupEntity();
        // A missing or non-numeric "code" falls back to Integer.MIN_VALUE, which is non-zero, so
        // such a reply is reported below and the caller sees MIN_VALUE, never 0.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(content);
        }
        return entity;
    }
}
