/*
 * Asks the server to drop a friend by user id, marking the request as coming from mobile, and maps
 * the reply to a RemoveFriendEntity. parse returns null for an empty body or one that is not a
 * JSON object. Otherwise the entity holds the reply's code, and any nonzero code is reported
 * together with the raw text.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveFriendEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveFriendTask extends BaseHttpTask<RemoveFriendEntity> {

    public String friendUserId;

    public HttpRemoveFriendTask(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("friendUserId", friendUserId);
        // opResource is fixed to "mobile" and travels with every request.
        map.put("opResource", "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FRIEND_REMOVE_FRIEND;
    }

    @Override
    public RemoveFriendEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        // With no numeric code present the value is Integer.MIN_VALUE, which the check below
        // treats as a failure.
        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveFriendEntity removeFriendEntity = new RemoveFriendEntity();
        removeFriendEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeFriendEntity;
    }
}
