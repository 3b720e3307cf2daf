/*
 * Creates a virtual team from member ids, a name and a reason, and returns the new team id. Unlike
 * most parse methods, this one returns an entity only for code 0. An empty body, a non-JSON body
 * or any other code all give null, so callers cannot read a failure code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreateVirtualTeamEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建虚拟组织
 */
public class HttpCreateVirtualTeamTask extends BaseHttpTask<CreateVirtualTeamEntity> {

    public List<String> members;
    public String vtName;
    public String reason;

    public HttpCreateVirtualTeamTask(List<String> members, String vtName, String reason) {
        this.members = members;
        this.vtName = vtName;
        this.reason = reason;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // The member list goes through CommonUtils.getNoRepeatListString to form the single
        // members string.
        params.put("members", CommonUtils.getNoRepeatListString(members));
        params.put("vtName", vtName);
        params.put("reason", reason);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_VIRTUAL_TEAM;
    }

    @Override
    public CreateVirtualTeamEntity parse(HttpResponse response) {

        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        // The entity is created only on success; when data is missing, vtId stays unset while the
        // code is still set to 0.
        if (code == 0) {
            CreateVirtualTeamEntity entity = new CreateVirtualTeamEntity();
            JSONObject data = jsonResponse.optJSONObject("data");
            if (data != null) {
                entity.setVtId(data.optString("vtId"));
            }
            entity.setCode(code);
            return entity;
        } else {
            // After the raw body is reported, the method falls through to return null.
            reportException(responseString);
        }
        return null;
    }
}
