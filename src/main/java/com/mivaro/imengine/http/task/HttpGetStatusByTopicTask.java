package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetStatusByTopicEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取话题及话题下的动态列表.
 */
public class HttpGetStatusByTopicTask extends BaseHttpTask<GetStatusByTopicEntity> {

    /** 话题Id. */
    public final long topicId;

    /** 请求动态的类型. */
    public final int type;

    /** 分页页码. */
    public final int pageNo;

    /** 每页最多取几个. */
    public final int pageSize;

    public HttpGetStatusByTopicTask(long topicId, int type, int pageNo, int pageSize) {
        this.topicId = topicId;
        this.type = type;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // All four values are sent as decimal strings with no range check here.
        paramMap.put("topicId", String.valueOf(topicId));
        paramMap.put("type", String.valueOf(type));
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", String.valueOf(pageSize));
        return paramMap;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_STATUS_BY_TOPIC;
    }

    @Override
    public GetStatusByTopicEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (null == rootObj) {
            return null;
        }
        GetStatusByTopicEntity result = new GetStatusByTopicEntity();
        ArrayList<DynamicStateBx> statuses, stickyStatuses;
        // A missing or non-numeric code is read as Integer.MIN_VALUE and reported in the default
        // branch. Unlike the square task, desc is not copied into the result.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        switch (code) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            if (dataObj == null) {
                break;
            }
            // Topic fields are read from the same data object that holds the status arrays.
            TopicBean topicBean = HttpEntityResolver.parseTopicBean(dataObj);
            // The id comes from the request, so the bean always carries the requested topicId
            // whatever the reply contains.
            topicBean.setTopicId(topicId);
            result.setTopicBean(topicBean);
            JSONArray statusesArray = dataObj.optJSONArray("statuses");
            // A list is set only when its array is present. Entries that fail to parse are
            // dropped, so a list can be shorter than its array.
            if (null != statusesArray) {
                JSONObject statusObj;
                statuses = new ArrayList<DynamicStateBx>();
                for (int i = 0; i < statusesArray.length(); i++) {
                    statusObj = statusesArray.optJSONObject(i);
                    DynamicStateBx dynamicState = HttpEntityResolver.parseDynamicStateBx(statusObj);
                    if (null != dynamicState) {
                        statuses.add(dynamicState);
                    }
                }
                result.setStateList(statuses);
            }
            // The same variable is reused for the sticky array, which is parsed into its own list.
            statusesArray = dataObj.optJSONArray("stickyStatuses");
            if (null != statusesArray) {
                JSONObject statusObj;
                stickyStatuses = new ArrayList<DynamicStateBx>();
                for (int i = 0; i < statusesArray.length(); i++) {
                    statusObj = statusesArray.optJSONObject(i);
                    DynamicStateBx dynamicState = HttpEntityResolver.parseDynamicStateBx(statusObj);
                    if (null != dynamicState) {
                        stickyStatuses.add(dynamicState);
                    }
                }
                result.setStickyStatuses(stickyStatuses);
            }
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}
