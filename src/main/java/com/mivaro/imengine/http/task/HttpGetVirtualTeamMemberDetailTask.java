/*
 * Fetches the detail of one member of a virtual team. Both the team id and the member are sent as
 * string parameters. On code 0, parse passes the data object to
 * HttpEntityResolver.parseVirtualTeamMember and stores the result on a
 * GetVirtualTeamMemberDetailEntity. Other codes are reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVirtualTeamMemberDetailEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取虚拟团队成员详情
 **/
public class HttpGetVirtualTeamMemberDetailTask extends BaseHttpTask<GetVirtualTeamMemberDetailEntity> {
    public String vtId;
    /**
     * Sent unchanged as the member parameter, alongside vtId.
     */
    public String member;

    public HttpGetVirtualTeamMemberDetailTask(String vtId, String member) {
        this.vtId = vtId;
        this.member = member;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("vtId", vtId);
        parameter.put("member", member);
        return parameter;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VIRTUAL_TEAM_MEMBER_DETAIL;
    }

    @Override
    public GetVirtualTeamMemberDetailEntity parse(HttpResponse httpResponse) {
        // 结果字符串
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // 解析外层json对象
        JSONObject jo = parseJsonObject(responseString);
        if (jo == null) {
            return null;
        }

        GetVirtualTeamMemberDetailEntity entity = new GetVirtualTeamMemberDetailEntity();
        // Integer.MIN_VALUE marks a missing code, which sends the reply to the report.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            JSONObject jsonObject = jo.optJSONObject("data");
            // With no data object, the entity keeps code 0 and no member. Unlike most sibling
            // tasks, this case falls through to the shared return instead of returning early.
            if (jsonObject != null) {
                entity.setVirtualTeamMember(HttpEntityResolver.parseVirtualTeamMember(jsonObject));
            }
        } else {
            // 异常上报
            reportException(responseString);
        }

        return entity;
    }
}
