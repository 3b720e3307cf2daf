/*
 * Fetches profile counters for a given user and parses them into a FriendsMyInfoEntity.
 * generateParameters sends the user id. onHttpException turns a transport failure into an entity
 * with the exception code as its status and a code of -1. parse reports any nonzero code, but
 * unlike most tasks here it still reads the data object whatever the code is.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FriendsMyInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取我的信息
 *
 */
public class HttpGetFriendsMyInfoTask extends BaseHttpTask<FriendsMyInfoEntity> {

    public final String userId;

    public HttpGetFriendsMyInfoTask(String userId) {
        this.userId = userId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BLOG_GET_MY_INFO;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        return params;
    }

    @Override
    public FriendsMyInfoEntity onHttpException(HttpException e) {
        FriendsMyInfoEntity entity = new FriendsMyInfoEntity();
        entity.setStatusCode(e.getExceptionCode());
        // Code -1 marks a transport failure, while a body with no code gets Integer.MIN_VALUE, so
        // the two cases stay distinct.
        entity.setCode(-1);
        return entity;
    }

    @Override
    public FriendsMyInfoEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        if (TextUtils.isEmpty(content)) return null;

        JSONObject json = parseJsonObject(content);
        if (json == null) return null;

        FriendsMyInfoEntity entity = new FriendsMyInfoEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        switch (code) {
            case 0:
                break;
            default:
                reportException(content);
                break;
        }

        // Fields are filled from data even after an error code, so callers should check the code
        // first. Absent counts read as 0 and follow reads as false.
        JSONObject data = json.optJSONObject("data");
        if (data == null) return entity;

        entity.setUserId(data.optString("userId"));
        entity.setFollowerCount(data.optInt("followerCount"));
        entity.setFollowCount(data.optInt("followCount"));
        entity.setPraiseCount(data.optInt("praiseCount"));
        entity.setFollow(data.optBoolean("follow"));
        entity.setCoverId(data.optString("coverId"));

        return entity;
    }

}
