/*
 * Sends a friend request for another user together with a reason text, and turns the server's JSON
 * reply into an AddFriendRequestEntity that carries only the reply code. The two constructor
 * values become the request parameters, getServerUrl names the endpoint, and parse reads the
 * reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddFriendRequestEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求加入好友请求接口
 */

public class HttpAddFriendRequestTask extends BaseHttpTask<AddFriendRequestEntity> {
    public String friendUserId;
    public String reason;

    public HttpAddFriendRequestTask(String userId, String reason) {
        super();
        this.friendUserId = userId;
        this.reason = reason;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("friendUserId", friendUserId);
        parameters.put("reason", reason);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FRIEND_ADD_FRIEND_REQUEST;
    }

    @Override
    public AddFriendRequestEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        // An empty body, or a body that parseJsonObject cannot turn into an object, gives null
        // rather than an entity with an error code.
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is non-zero and so is
        // treated as a failure below.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        AddFriendRequestEntity entity = new AddFriendRequestEntity();
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
