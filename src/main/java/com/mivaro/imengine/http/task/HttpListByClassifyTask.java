/*
 * Lists the topics in one classification, twenty per page, and returns them as TopicBeans in a
 * ListByClassifyEntity. generateParameters sends the classifyId and, when it is positive, the page
 * number. On code 0, parse reads data.topics and resolves each object through
 * HttpEntityResolver.parseTopicBean. Any other code sends the raw reply to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ListByClassifyEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过分类查询话题
 *
 */
public class HttpListByClassifyTask extends BaseHttpTask<ListByClassifyEntity> {

    public long classifyId;
    public int pageNo;

    public HttpListByClassifyTask(long classifyId, int pageNo) {
        this.classifyId = classifyId;
        this.pageNo = pageNo;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", String.valueOf(classifyId));
        // pageNo is sent only when positive, so 0 or a negative value leaves the key out.
        if (pageNo > 0) {
            params.put("pageNo", String.valueOf(pageNo));
        }
        // The page size is fixed at 20 here, and callers have no way to change it.
        params.put("pageSize", "20");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LIST_BY_CLASSIFY;
    }

    @Override
    public ListByClassifyEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        ListByClassifyEntity listByClassifyEntity = new ListByClassifyEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and goes to the error branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        listByClassifyEntity.setCode(code);
        if (code == 0) {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // On code 0, a missing data object or a missing topics array is reported and yields
            // null, unlike a non-zero code, which returns the entity.
            if (null == jsonData) {
                reportException(responseString);
                return null;
            }
            ArrayList<TopicBean> topicList = new ArrayList<>();
            JSONArray jsonArray = jsonData.optJSONArray("topics");
            if (null == jsonArray) {
                reportException(responseString);
                return null;
            }
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObjTopic = jsonArray.optJSONObject(i);
                // Null elements are skipped, so the topic list can be shorter than the array.
                if (null == jsonObjTopic) {
                    continue;
                }
                TopicBean topicBean = HttpEntityResolver.parseTopicBean(jsonObjTopic);
                // Each topic is stamped with the requested classifyId, not with a value taken from
                // the reply.
                topicBean.setClassifyId(classifyId);
                topicList.add(topicBean);
            }
            listByClassifyEntity.setTopicList(topicList);
        } else {
            reportException(responseString);
        }

        return listByClassifyEntity;
    }

}
