/*
 * Removes a contact from the user's roster, sending the target id and a fixed mobile source. The
 * result is a RemoveRosterItemEntity from one of two routes. parse reads the reply's code, or
 * returns null for an empty or non-JSON body. onHttpException builds an entity whose status code
 * is the exception's code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveRosterItemEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveRosterItemTask extends BaseHttpTask<RemoveRosterItemEntity> {

    public String userIdToRemove;

    public HttpRemoveRosterItemTask(String userIdToRemove) {
        this.userIdToRemove = userIdToRemove;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // The outgoing key is userIdToDel even though the field is userIdToRemove, so the server
        // sees only that key name.
        map.put("userIdToDel", userIdToRemove);
        map.put("opResource", "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_ROSTER_ITEM;
    }

    @Override
    public RemoveRosterItemEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        // A reply with no numeric code defaults to Integer.MIN_VALUE and is reported as a failure
        // below.
        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveRosterItemEntity removeRosterItemEntity = new RemoveRosterItemEntity();
        removeRosterItemEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeRosterItemEntity;
    }

    /**
     * Unlike parse, this route never returns null, and no reply code is set.
     */
    @Override
    public RemoveRosterItemEntity onHttpException(HttpException e) {
        RemoveRosterItemEntity removeRosterItemEntity = new RemoveRosterItemEntity();
        removeRosterItemEntity.setStatusCode(e.getExceptionCode());
        return removeRosterItemEntity;
    }
}
