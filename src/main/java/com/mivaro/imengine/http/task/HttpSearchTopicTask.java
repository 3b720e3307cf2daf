/*
 * Searches topics by keywords, with a count and a page, optionally limited by the isForum flag.
 * Each topic object in the reply is parsed through HttpEntityResolver.parseTopicBean. Unlike the
 * other search tasks here, this one does not store the reply code on its entity. On a success
 * code, a reply missing data or topics is reported and treated like an empty reply, by returning
 * null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SearchTopicEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpSearchTopicTask extends BaseHttpTask<SearchTopicEntity> {

    public String keys;
    public String count;
    public String page;
    public boolean isForum;

    /**
     * count is converted to a string once, at construction, so 20 is stored as "20". page is
     * passed in already as a string.
     */
    public HttpSearchTopicTask(String keys, int count, String page, boolean isForum) {
        this.keys = keys;
        this.count = String.valueOf(count);
        this.page = page;
        this.isForum = isForum;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keys", keys);
        params.put("count", count);
        params.put("page", page);
        // isForum is sent as the literal "true" or "false".
        params.put("isForum", String.valueOf(isForum));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEARCH_TOPIC;
    }

    @Override
    public SearchTopicEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject rootJson = parseJsonObject(result);
        if (rootJson == null) {
            return null;
        }

        SearchTopicEntity entity = new SearchTopicEntity();

        // Only code 0 counts as success, and a missing code reads as Integer.MIN_VALUE.
        if (rootJson.optInt("code", Integer.MIN_VALUE) == 0) {

            JSONObject dataObject = rootJson.optJSONObject("data");
            // A success code without data, or without a topics array, is reported, and null is
            // returned in place of an entity.
            if (dataObject == null) {
                reportException(result);
                return null;
            }
            ArrayList<TopicBean> searchTopicList = new ArrayList<TopicBean>();
            JSONArray jsonArray = dataObject.optJSONArray("topics");
            if (jsonArray == null) {
                reportException(result);
                return null;
            }
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject json = jsonArray.optJSONObject(i);
                // Array elements that are not JSON objects are skipped, so the list can be shorter
                // than the array.
                if (json != null) {
                    searchTopicList.add(HttpEntityResolver.parseTopicBean(json));
                }
            }

            entity.setSearchTopicList(searchTopicList);

        } else {
            // A non-zero code returns an entity with no topic list and no code stored.
            reportException(result);
        }

        return entity;
    }
}
