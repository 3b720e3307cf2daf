/*
 * Loads the topics the user has taken part in, for either the forum or the help section.
 * generateParameters sends isForum as "true" or "false", and parse walks data.topics, turning each
 * object into a TopicBean via HttpEntityResolver.parseTopicBean.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PartakeTopicListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:获取已经参与的主题<br>
 * 
 */
public class HttpPartakeTopicListTask extends BaseHttpTask<PartakeTopicListEntity> {

    // 是论坛还是求助。是isForum=true,求助为false
    public boolean isForum;

    public HttpPartakeTopicListTask(boolean isForum) {
        this.isForum = isForum;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("isForum", String.valueOf(isForum));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_PARTAKE_TOPIC_LIST;
    }

    @Override
    public PartakeTopicListEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }
        PartakeTopicListEntity entity = new PartakeTopicListEntity();

        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (null != data) {
                JSONArray topics = data.optJSONArray("topics");
                // setTopicList is called only when data.topics is an array, so a reply without it
                // never reaches setTopicList, while an empty array sets an empty list.
                if (null != topics) {
                    List<TopicBean> topicList = new ArrayList<TopicBean>();
                    for (int i = 0; i < topics.length(); i++) {
                        JSONObject info = topics.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array; for example [obj, 5, obj] gives two topics.
                        if (null != info) {
                            TopicBean msg = HttpEntityResolver.parseTopicBean(info);
                            topicList.add(msg);
                        }
                    }
                    entity.setTopicList(topicList);
                }
            }
        } else {
            reportException(content);
        }
        return entity;
    }
}
