/*
 * Fetches a virtual team's groups and members for a vtId and pgId. On code 0, parse reads two
 * independent arrays from the data object. Groups are mapped inline to id and name, and each
 * member object goes to HttpEntityResolver.parseVirtualTeamMember. Either list is set only when
 * its array is present.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.VirtualTeamGroup;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取虚拟团队分组及成员列表
 **/
public class HttpGetVirtualTeamGroupTask extends BaseHttpTask<GetVirtualTeamGroupEntity> {
    public String vtId;
    /**
     * Sent as its decimal string form.
     */
    public int pgId;

    public HttpGetVirtualTeamGroupTask(String vtId, int pgId) {
        this.vtId = vtId;
        this.pgId = pgId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("vtId", vtId);
        parameter.put("pgId", String.valueOf(pgId));
        return parameter;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VIRTUAL_TEAM_GROUP;
    }

    @Override
    public GetVirtualTeamGroupEntity parse(HttpResponse httpResponse) {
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

        GetVirtualTeamGroupEntity entity = new GetVirtualTeamGroupEntity();
        // A missing code becomes Integer.MIN_VALUE and goes to the reporting branch.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            // 虚拟团队组信息集合对象
            JSONObject data = jo.optJSONObject("data");
            if (data == null) {
                // 无数据返回时仍然给予success，交由具体的使用者自行判断
                return entity;
            }

            // 虚拟团队组信息
            JSONArray group = data.optJSONArray("group");
            // A missing group array leaves the group list unset, but the members below are still
            // parsed.
            if (group != null) {
                ArrayList<VirtualTeamGroup> virtualTeamGroupList = new ArrayList<VirtualTeamGroup>();
                for (int i = 0; i < group.length(); i++) {
                    VirtualTeamGroup virtualTeamGroup = new VirtualTeamGroup();
                    try {
                        // get throws JSONException where optJSONObject would return null, which is
                        // what lets the catch below abandon the parse.
                        JSONObject jsonObject = (JSONObject) group.get(i);
                        // optInt gives 0 when groupId is missing, and optString gives "" for a
                        // missing name.
                        virtualTeamGroup.setGroupId(jsonObject.optInt("groupId"));
                        virtualTeamGroup.setGroupName(jsonObject.optString("groupName"));
                        virtualTeamGroupList.add(virtualTeamGroup);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // 异常上报
                        reportException(responseString);
                        // One bad entry discards the whole result. The raw reply is reported and
                        // null is returned, dropping the code and any groups already built.
                        return null;
                    }
                }

                entity.setVirtualTeamGroupList(virtualTeamGroupList);
            }

            // 虚拟团队成员列表
            JSONArray members = data.optJSONArray("members");
            if (members != null) {
                ArrayList<VirtualTeamMember> virtualTeamMemberList = new ArrayList<VirtualTeamMember>();
                for (int i = 0; i < members.length(); i++) {
                    // optJSONObject(i) yields null for a non-object entry, and whatever the
                    // resolver returns is added without a check.
                    VirtualTeamMember entityTeamMember = HttpEntityResolver
                            .parseVirtualTeamMember(members.optJSONObject(i));
                    virtualTeamMemberList.add(entityTeamMember);
                }

                // An empty members array gives an empty list, while a missing one leaves the list
                // unset.
                entity.setVirtualTeamMemberList(virtualTeamMemberList);
            }
        } else {
            // 异常上报
            reportException(responseString);
        }

        return entity;
    }
}
