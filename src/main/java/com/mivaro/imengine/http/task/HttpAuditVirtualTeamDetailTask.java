/*
 * Fetches the detail of a virtual team awaiting audit and builds an entity holding the team, its
 * inviter, the member list, the reason and the audited flag. Parsing happens only for code 0;
 * other codes yield an entity with just the code. Members and the inviter both go through
 * HttpEntityResolver.parseVirtualTeamMember, with each employee code set afterwards from a
 * different JSON key.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AuditVirtualTeamDetailEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.SortKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAuditVirtualTeamDetailTask extends BaseHttpTask<AuditVirtualTeamDetailEntity> {

    public String vtId;
    public String member;

    public HttpAuditVirtualTeamDetailTask(String vtId, String member) {
        this.vtId = vtId;
        this.member = member;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("vtId", vtId);
        // The member field is sent only when non-empty, so a null or "" member leaves the key out
        // of the request entirely.
        if(!TextUtils.isEmpty(member)){
            params.put("member", member);
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_AUDIT_VIRTUAL_TEAM_DETAIL;
    }

    @Override
    public AuditVirtualTeamDetailEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;

        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        AuditVirtualTeamDetailEntity entity = new AuditVirtualTeamDetailEntity();
        entity.setCode(code);

        if(code == 0) {
            JSONObject data = resultJson.optJSONObject("data");
            // A missing data object or members array is replaced with an empty one, so a success
            // reply without them gives an empty member list and empty strings from optString.
            if(data == null) data = new JSONObject();
            JSONArray users = data.optJSONArray("members");
            if(users == null) users = new JSONArray();

            ArrayList<VirtualTeamMember> smallStaffBeens = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                JSONObject user;
                try {
                    user = (JSONObject) users.get(i);
                    VirtualTeamMember virtualTeamMember = HttpEntityResolver.parseVirtualTeamMember(user);
                    virtualTeamMember.setEmployeeCode(user.optString("employeeCode"));
                    smallStaffBeens.add(virtualTeamMember);
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportException(resultString);
                    return null;
                }
            }

            VirtualTeamEntity virtualTeamEntity = new VirtualTeamEntity();
            virtualTeamEntity.setVtId(data.optString("vtId"));

            String vtName = data.optString("vtName");
            // The group key is derived from the sort key, so the sort key must be computed from
            // vtName first.
            String sortKey = SortKey.getSortKeyByName(vtName);
            String groupKey = SortKey.getCompareGroupKey(sortKey);

            virtualTeamEntity.setVtName(vtName);
            virtualTeamEntity.setSortKey(sortKey);
            virtualTeamEntity.setGroupKey(groupKey);

            // The inviter is parsed from the data object itself, not a member element, and its
            // employee code comes from creatorEmployeeCode instead of employeeCode.
            VirtualTeamMember inviterMember =  HttpEntityResolver.parseVirtualTeamMember(data);
            inviterMember.setEmployeeCode(data.optString("creatorEmployeeCode"));

            entity.setVirtualTeamEntity(virtualTeamEntity);
            entity.setInviterMember(inviterMember);
            entity.setReason(data.optString("reason"));
            entity.setMembers(smallStaffBeens);
            // A missing audited field reads as 0.
            entity.setAudited(data.optInt("audited"));
        } else {
            // On failure the entity is returned with only the code set; team, inviter and members
            // stay unset.
            reportException(resultString);
        }
        return entity;
    }
}
