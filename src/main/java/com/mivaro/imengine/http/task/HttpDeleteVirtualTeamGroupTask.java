/*
 * Deletes a group inside a virtual team, identified by the team id and an integer group id, and
 * maps the reply code into a DeleteVirtualTeamGroupEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteVirtualTeamGroupTask extends BaseHttpTask<DeleteVirtualTeamGroupEntity> {

    public String vtId;
    /**
     * Sent as a decimal string, so group 7 goes out as "7".
     */
    public int groupId;

    public HttpDeleteVirtualTeamGroupTask(String vtId, int groupId) {
        this.vtId = vtId;
        this.groupId = groupId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_VIRTUAL_TEAM_GROUP;
    }

    /**
     * Returns null for an empty or non-JSON reply. Otherwise the code is stored as read: a missing
     * "code" becomes Integer.MIN_VALUE, and that or any nonzero code is reported with the raw
     * body.
     */
    @Override
    public DeleteVirtualTeamGroupEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if (object == null) {
            return null;
        }
        DeleteVirtualTeamGroupEntity resultHttpEntity = new DeleteVirtualTeamGroupEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        resultHttpEntity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return resultHttpEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("vtId", vtId);
        params.put("groupId", String.valueOf(groupId));
        return params;
    }
}
