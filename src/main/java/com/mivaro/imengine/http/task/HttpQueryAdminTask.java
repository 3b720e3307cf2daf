/*
 * Calls the admin query endpoint with no parameters of its own and collects the topics array of
 * the reply into a QueryAdminEntity as a list of strings. A nonzero code instead passes the raw
 * body to reportException. An empty or non-JSON body yields null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryAdminEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询组长身份
 */
public class HttpQueryAdminTask extends BaseHttpTask<QueryAdminEntity> {
    @Override
    public Map<String, String> generateParameters() {
        // Returns null rather than an empty map, so the task adds no parameters to the request.
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_ADMIN;
    }

    @Override
    public QueryAdminEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        final QueryAdminEntity entity = new QueryAdminEntity();
        final int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                JSONArray topics = data.optJSONArray("topics");
                // The list is created whenever data exists, so a success without a topics array
                // still sets an empty list. Without data, topics are never set.
                ArrayList<String> tags = new ArrayList<>();
                for (int i = 0; topics != null && i < topics.length(); ++i) {
                    // optString turns a non-string element into its string form, keeping the
                    // array's order.
                    tags.add(topics.optString(i));
                }
                entity.setTopics(tags);
            }
        } else {
            reportException(body);
        }
        return entity;
    }
}
