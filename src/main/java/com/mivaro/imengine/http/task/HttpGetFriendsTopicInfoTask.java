/*
 * Fetches the details of one topic by its numeric id and parses them into a
 * FriendsTopicInfoEntity. onHttpException returns an entity with the exception code and a code of
 * -1, as the my-info task does. parse reports nonzero codes but still hands any data object to
 * HttpEntityResolver.parseTopicBean.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FriendsTopicInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取话题详情
 *
 */
public class HttpGetFriendsTopicInfoTask extends BaseHttpTask<FriendsTopicInfoEntity> {

    public final long topicId;

    public HttpGetFriendsTopicInfoTask(long topicId) {
        this.topicId = topicId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BLOG_GET_TOPIC_INFO;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("topicId", String.valueOf(topicId));
        return params;
    }

    @Override
    public FriendsTopicInfoEntity onHttpException(HttpException e) {
        FriendsTopicInfoEntity entity = new FriendsTopicInfoEntity();
        entity.setStatusCode(e.getExceptionCode());
        entity.setCode(-1);
        return entity;
    }

    @Override
    public FriendsTopicInfoEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        // An empty body or non-object JSON returns null, which callers must tell apart from the
        // entity that onHttpException builds.
        if (TextUtils.isEmpty(content)) return null;

        JSONObject json = parseJsonObject(content);
        if (json == null) return null;

        FriendsTopicInfoEntity entity = new FriendsTopicInfoEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        switch (code) {
            case 0:
                break;
            default:
                reportException(content);
                break;
        }

        JSONObject data = json.optJSONObject("data");
        if (data == null) return entity;

        // The resolver's result goes to setTopicBean unchecked. This also happens for error codes
        // whenever a data object is present.
        entity.setTopicBean(HttpEntityResolver.parseTopicBean(data));

        return entity;
    }

}
