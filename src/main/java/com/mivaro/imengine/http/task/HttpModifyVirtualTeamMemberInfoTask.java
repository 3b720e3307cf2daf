/*
 * Updates one member's alias, user id and duty within a virtual team, then returns the server's
 * status code. Unlike the two virtual-team tasks before it, generateParameters drops any optional
 * field that is null or empty, so the request carries only vtId plus whatever was supplied.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamMemberInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:修改群组中的员工信息接口<br>
 */
public class HttpModifyVirtualTeamMemberInfoTask extends BaseHttpTask<ModifyVirtualTeamMemberInfoEntity> {

    // 虚拟团队的服务号标识
    public String virtualTeamId;
    // 用户别名
    public String nickName;
    // 用户标识
    public String member;
    // 职责
    public String duty;

    public HttpModifyVirtualTeamMemberInfoTask(String virtualTeamId, String nickName, String member, String duty) {
        this.virtualTeamId = virtualTeamId;
        this.nickName = nickName;
        this.member = member;
        this.duty = duty;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vtId", virtualTeamId);
        // Because emptiness means "omit", a field cannot be sent as an empty string; for example
        // nickName "" with duty "lead" sends only vtId and duty.
        if (!TextUtils.isEmpty(nickName)) {
            map.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(member)) {
            map.put("member", member);
        }
        if (!TextUtils.isEmpty(duty)) {
            map.put("duty", duty);
        }
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MODIFY_VIRTUAL_TEAM_MEMBER_INFO;
    }

    @Override
    public ModifyVirtualTeamMemberInfoEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }
        ModifyVirtualTeamMemberInfoEntity entity = new ModifyVirtualTeamMemberInfoEntity();
        // A missing code maps to Integer.MIN_VALUE; any non-zero value, including that one, passes
        // the raw body to reportException while the entity still goes back to the caller.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(content);
        }
        return entity;
    }
}
