/*
 * Moves a batch of sessions into a session group and returns the session ids the server echoes
 * back. Request ids are comma-joined into one field; on code 0 the reply's data.sessionIds array
 * is copied into a list, while other codes are reported and return an entity with only the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.BatchUpdateSessionToSessionGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBatchUpdateSessionToSessionGroupTask extends BaseHttpTask<BatchUpdateSessionToSessionGroupEntity> {

    public Collection<String> sessionIds;
    public String groupId;

    public HttpBatchUpdateSessionToSessionGroupTask(Collection<String> sessionIds, String groupId) {
        this.sessionIds = sessionIds;
        this.groupId = groupId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // Ids are joined with bare commas in the collection's iteration order, e.g. {s1, s2}
        // becomes "s1,s2".
        params.put("sessionIds", TextUtils.join(",", sessionIds));
        params.put("groupId", groupId);
        // This task labels its origin with the key dcType rather than source.
        params.put("dcType", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP;
    }

    @Override
    public BatchUpdateSessionToSessionGroupEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        BatchUpdateSessionToSessionGroupEntity entity = new BatchUpdateSessionToSessionGroupEntity();
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if(code == 0) {
            JSONObject data = resultJson.optJSONObject("data");
            try {
                // A missing data object is folded into the same null check as a missing array.
                JSONArray sessionIdArr = data == null ? null : data.optJSONArray("sessionIds");
                // With no array in the reply the entity returns with its success code and no
                // session ids set.
                if(sessionIdArr == null) return entity;
                // This local list holds the ids from the reply and shadows the request field of
                // the same name.
                ArrayList<String> sessionIds = new ArrayList<>();
                for(int index = 0; index < sessionIdArr.length(); index++) {
                    sessionIds.add(sessionIdArr.getString(index));
                }
                entity.setSessionIds(sessionIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            reportException(resultString);
        }

        return entity;
    }
}
