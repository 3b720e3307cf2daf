/*
 * Fetches the member list of a virtual team by vtId. On code 0, parse reads data.members and maps
 * each entry through HttpEntityResolver.parseVirtualTeamMember into the
 * GetVirtualTeamMembersEntity. This is the same member mapping HttpGetVirtualTeamGroupTask uses,
 * without the group array.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVirtualTeamMembersEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取虚拟团队成员
 **/
public class HttpGetVirtualTeamMembersTask extends BaseHttpTask<GetVirtualTeamMembersEntity> {
    public String vtId;

    public HttpGetVirtualTeamMembersTask(String vtId) {
        this.vtId = vtId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        // The team id is the only request parameter.
        parameter.put("vtId", vtId);
        return parameter;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VIRTUAL_TEAM_MEMBERS;
    }

    @Override
    public GetVirtualTeamMembersEntity parse(HttpResponse httpResponse) {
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

        GetVirtualTeamMembersEntity entity = new GetVirtualTeamMembersEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and is reported.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            // 虚拟团队成员集合对象
            JSONObject data = jo.optJSONObject("data");
            if (data == null) {
                // 无数据返回时仍然给予success，交由具体的使用者自行判断
                return entity;
            }

            // 虚拟团队成员列表
            JSONArray members = data.optJSONArray("members");
            // A missing members array leaves the list unset; an empty one yields an empty list.
            if (members != null) {
                ArrayList<VirtualTeamMember> virtualTeamMemberList = new ArrayList<VirtualTeamMember>();
                for (int i = 0; i < members.length(); i++) {
                    // optJSONObject(i) returns null for a non-object entry, and the resolver's
                    // result is added as returned, without a check.
                    VirtualTeamMember entityTeamMember = HttpEntityResolver
                            .parseVirtualTeamMember(members.optJSONObject(i));
                    virtualTeamMemberList.add(entityTeamMember);
                }

                entity.setVirtualTeamMemberList(virtualTeamMemberList);
            }
        } else {
            // 异常上报
            reportException(responseString);
        }

        return entity;
    }
}
