/*
 * Follows or unfollows a user, choosing the endpoint by the follow flag while sending the same
 * single parameter either way. The reply is reduced to its code, and a transport error becomes an
 * entity with code -1 and the exception's status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.BlogFollowEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpBlogFollowTask extends BaseHttpTask<BlogFollowEntity> {

    public final String followUserId;
    /**
     * Fixed at construction, so one task instance always targets the same endpoint.
     */
    public final boolean follow;

    public HttpBlogFollowTask(String followUserId, boolean follow) {
        this.followUserId = followUserId;
        this.follow = follow;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("followUserId", followUserId);
        return params;
    }

    @Override
    public String getServerUrl() {
        // true selects the create-follower endpoint and false the delete-follower endpoint.
        return follow ? HttpConstants.URL_BLOG_CREATE_FOLLOWER : HttpConstants.URL_BLOG_DELETE_FOLLOWER;
    }

    @Override
    public BlogFollowEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        BlogFollowEntity entity = new BlogFollowEntity();
        // A missing code becomes Integer.MIN_VALUE and is reported as a failure.
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if(code != 0) {
            reportException(resultString);
        }

        return entity;
    }

    @Override
    public BlogFollowEntity onHttpException(HttpException error) {
        BlogFollowEntity entity = new BlogFollowEntity();
        entity.setStatusCode(error.getExceptionCode());
        // The code is forced to -1 so a network failure never reads as code 0.
        entity.setCode(-1);
        return entity;
    }
}
