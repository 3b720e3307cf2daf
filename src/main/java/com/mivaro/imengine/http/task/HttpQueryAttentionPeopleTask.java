/*
 * Sends a version number and reads back a newer version and a list of user id strings into a
 * QueryAttentionPeopleEntity. On code 0 both values come from the data object. Code 10001 is
 * passed back quietly, and any other non-zero code is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryAttentionPeopleEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 功能：查询关注人
 */

public class HttpQueryAttentionPeopleTask extends BaseHttpTask<QueryAttentionPeopleEntity> {

    /**
     * Sent as its decimal string, so a version of 0 is sent as "0".
     */
    public long version;

    public HttpQueryAttentionPeopleTask(long version) {
        this.version = version;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("version", String.valueOf(version));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_ATTENTION_PEOPLE;
    }

    @Override
    public QueryAttentionPeopleEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }
        QueryAttentionPeopleEntity entity = new QueryAttentionPeopleEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson == null) {
                return entity;
            }
            // optLong gives 0 when the reply has no version.
            entity.setVersion(dataJson.optLong("version"));
            JSONArray userIdListArray = dataJson.optJSONArray("userIdList");
            // A missing userIdList leaves the list unset, while the version read above is still
            // kept.
            if (userIdListArray != null) {
                int length = userIdListArray.length();
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    // Ids keep the server's order.
                    list.add((String) userIdListArray.opt(i));
                }
                entity.setUserIdList(list);
            }
        } else if (code != 10001) {
            reportException(responseString);
        }
        return entity;
    }
}
