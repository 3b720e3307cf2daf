/*
 * Builds the request that moves one session from group groupId into newGroupId, posting both group
 * ids, the session id and a fixed dcType to URL_TRANSFER_SESSION_TO_SESSION_GROUP. The JSON reply
 * becomes a TransferSessionToSessionGroupEntity holding only the result code. A null return means
 * there was no body or no parsable JSON object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.TransferSessionToSessionGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 将会话移动到其他分组
 */
public class HttpTransferSessionToSessionGroupTask extends BaseHttpTask<TransferSessionToSessionGroupEntity> {

    public String groupId;
    public String sessionId;
    public String newGroupId;

    public HttpTransferSessionToSessionGroupTask(String groupId, String sessionId, String newGroupId) {
        this.groupId = groupId;
        this.sessionId = sessionId;
        this.newGroupId = newGroupId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("sessionId", sessionId);
        params.put("newGroupId", newGroupId);
        // dcType is always mobile here whatever the device; unlike the live room transfer task,
        // this one does not check for a pad.
        params.put("dcType", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP;
    }

    @Override
    public TransferSessionToSessionGroupEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        TransferSessionToSessionGroupEntity entity = new TransferSessionToSessionGroupEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, so it counts as a failure and
        // is reported below, not treated as success.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }

}
