/*
 * Asks the server for the status of joining the virtual team given by vtId and builds a
 * JoinVirtualTeamStatusEntity from the reply. On code 0 it fills a VirtualTeamEntity with the id,
 * the name and the sort and group keys derived from that name. It also builds the inviter as a
 * VirtualTeamMember and records the audit state and reason. Any other code leaves only the code
 * set and sends the raw reply to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.JoinVirtualTeamStatusEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.SortKey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 询问加入虚拟群状态
 *
 */
public class HttpJoinVirtualTeamStatusTask extends BaseHttpTask<JoinVirtualTeamStatusEntity> {
    public String vtId;

    public HttpJoinVirtualTeamStatusTask(String vtId) {
        this.vtId = vtId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("vtId", vtId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_JOIN_VIRTUAL_TEAM_STATUS;
    }

    @Override
    public JoinVirtualTeamStatusEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        JoinVirtualTeamStatusEntity joinVirtualTeamStatusEntity = new JoinVirtualTeamStatusEntity();
        // A missing or non-numeric code yields Integer.MIN_VALUE and is handled as a failure.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        joinVirtualTeamStatusEntity.setCode(code);
        if (code == 0) {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // Even with code 0, a reply lacking a data object yields null rather than an entity
            // holding just the code, so callers must treat null as having no usable answer.
            if (jsonData == null) {
                return null;
            }

            VirtualTeamEntity virtualTeamEntity = new VirtualTeamEntity();
            virtualTeamEntity.setVtId(jsonData.optString("vtId"));
            String vtName = jsonData.optString("vtName");
            // The group key is derived from the sort key, which is derived from the name, so these
            // steps must stay in this order.
            String sortKey = SortKey.getSortKeyByName(vtName);
            String groupKey = SortKey.getCompareGroupKey(sortKey);
            virtualTeamEntity.setVtName(vtName);
            virtualTeamEntity.setSortKey(sortKey);
            virtualTeamEntity.setGroupKey(groupKey);

            //创建人相关信息 个人信息
            VirtualTeamMember inviterMember = HttpEntityResolver.parseVirtualTeamMember(jsonData);
            inviterMember.setEmployeeCode(jsonData.optString("creatorEmployeeCode"));
            inviterMember.setDepartment(jsonData.optString("orgName"));

            joinVirtualTeamStatusEntity.setVirtualTeamEntity(virtualTeamEntity);
            joinVirtualTeamStatusEntity.setInviterMember(inviterMember);
            // optInt gives 0 when audited is absent, and optString gives an empty string for a
            // missing reason.
            joinVirtualTeamStatusEntity.setAudited(jsonData.optInt("audited"));
            joinVirtualTeamStatusEntity.setReason(jsonData.optString("reason"));
        } else {
            reportException(responseString);
        }

        return joinVirtualTeamStatusEntity;
    }
}
