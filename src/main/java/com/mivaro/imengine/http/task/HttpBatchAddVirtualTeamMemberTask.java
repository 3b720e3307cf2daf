/*
 * Adds several members to a virtual team in one request and reads back how many could not be
 * added. A partial result is treated like success for reading the fail count; every other code is
 * reported and returns an entity with only the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.BatchAddVirtualTeamMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpBatchAddVirtualTeamMemberTask extends BaseHttpTask<BatchAddVirtualTeamMemberEntity> {

    public String vtId;
    public ArrayList<String> members;
    public int groupId;

    public HttpBatchAddVirtualTeamMemberTask(String vtId, ArrayList<String> members, int groupId) {
        this.vtId = vtId;
        this.members = members;
        this.groupId = groupId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String,String> params = new HashMap<>();
        params.put("vtId", vtId);

        // The member list is converted to a single field value by
        // CommonUtils.getNoRepeatListString before sending.
        String membersStr = CommonUtils.getNoRepeatListString(members);
        params.put("members", membersStr);
        // groupId is an int here and is sent as its decimal string.
        params.put("groupId", String.valueOf(groupId));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BATCH_ADD_VIRTUAL_TEAM_MEMBER;
    }

    @Override
    public BatchAddVirtualTeamMemberEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        BatchAddVirtualTeamMemberEntity entity = new BatchAddVirtualTeamMemberEntity();
        // A missing code becomes Integer.MIN_VALUE, which matches neither accepted code and is
        // reported.
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        // 10003 is a partial result that still carries the fail count
        if(code == 0 || code == 10003) {
            JSONObject data = resultJson.optJSONObject("data");
            // If data is absent the fail number is never set and keeps the entity's default.
            if(data != null) {
                // Inside data, a missing failNumber reads as 0.
                int failNumber = data.optInt("failNumber", 0);
                entity.setFailNumber(failNumber);
            }
        } else {
            reportException(resultString);
        }

        return entity;
    }
}
