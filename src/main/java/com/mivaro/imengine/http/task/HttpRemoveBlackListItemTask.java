/*
 * Asks the server to take one user off the caller's black list, sending that user's id as the only
 * form field. parse turns the reply into a RemoveBlackListItemEntity carrying its code. It returns
 * null when the body is empty or cannot be parsed as a JSON object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveBlackListItemEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveBlackListItemTask extends BaseHttpTask<RemoveBlackListItemEntity> {

    public String friendUserId;

    public HttpRemoveBlackListItemTask(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // The id is put in as given, so a null friendUserId becomes a null map value.
        map.put("friendUserId", friendUserId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FRIEND_REMOVE_BLACK_LIST_ITEM;
    }

    @Override
    public RemoveBlackListItemEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        // With Integer.MIN_VALUE as the fallback, a reply without a numeric code counts as
        // nonzero, for example {"desc":"x"} gives MIN_VALUE.
        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveBlackListItemEntity removeBlackListItemEntity = new RemoveBlackListItemEntity();
        removeBlackListItemEntity.setCode(code);
        // A nonzero code is reported with the whole body, and the entity is returned either way.
        if (code != 0) {
            reportException(responseString);
        }
        return removeBlackListItemEntity;
    }
}
