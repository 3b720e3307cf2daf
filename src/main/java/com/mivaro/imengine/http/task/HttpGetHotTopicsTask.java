/*
 * Fetches the hot topic list and returns it as TopicBean items in a GetHotTopicsEntity. The class
 * supplies the endpoint and the parsing and adds no request parameters of its own. parse returns
 * null for an empty body or when parseJsonObject yields null, and it stores the code. On code 0 it
 * turns each object in data.topics into a TopicBean, and it hands any other code to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetHotTopicsEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取热门话题列表
 *
 */
public class HttpGetHotTopicsTask extends BaseHttpTask<GetHotTopicsEntity> {

    public int count;

    public HttpGetHotTopicsTask(int count) {
        this.count=count;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_HOT_TOPICS;
    }

    @Override
    public GetHotTopicsEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseStr);
        if (json == null) {
            return null;
        }
        GetHotTopicsEntity entity = new GetHotTopicsEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is non-zero, so it is
        // reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                JSONArray topicsJsonArr = dataJson.optJSONArray("topics");
                if (topicsJsonArr != null) {
                    List<TopicBean> topicList = new ArrayList<>();
                    for (int i = 0; i < topicsJsonArr.length(); i++) {
                        JSONObject topicJson = topicsJsonArr.optJSONObject(i);
                        // Only array slots that hold JSON objects are resolved. Null or non-object
                        // slots are skipped, so the list may be shorter than the array.
                        if (topicJson != null) {
                            topicList.add(HttpEntityResolver.parseTopicBean(topicJson));
                        }
                    }
                    // A missing topics array leaves the topic list unset, while an empty array
                    // sets an empty list.
                    entity.setTopicList(topicList);
                }
            }
        } else {
            reportException(responseStr);
        }
        return entity;
    }

}
