/*
 * Sends a new display name for a virtual team and returns only the reply's status code. The team
 * id and name are sent without checks; parse yields null when the body is empty or not JSON, and
 * otherwise an entity carrying the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:修改虚拟团队信息接口<br>
 */
public class HttpModifyVirtualTeamInfoTask extends BaseHttpTask<ModifyVirtualTeamInfoEntity> {

    // 虚拟团队的服务号标识
    public String virtualTeamId;
    // 虚拟团队名称
    public String virtualTeamName;

    public HttpModifyVirtualTeamInfoTask(String virtualTeamId, String virtualTeamName) {
        this.virtualTeamId = virtualTeamId;
        this.virtualTeamName = virtualTeamName;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vtId", virtualTeamId);
        map.put("vtName", virtualTeamName);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MODIFY_VIRTUAL_TEAM_INFO;
    }

    @Override
    public ModifyVirtualTeamInfoEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }
        ModifyVirtualTeamInfoEntity entity = new ModifyVirtualTeamInfoEntity();

        // An absent "code" becomes Integer.MIN_VALUE and is therefore reported like any other
        // non-zero result; no other field of the reply is read.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(content);
        }
        return entity;
    }
}
