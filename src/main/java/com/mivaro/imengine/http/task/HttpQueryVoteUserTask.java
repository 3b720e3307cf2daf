/*
 * Lists the users who picked one option of a vote, sending voteId and optionId together. It
 * converts the reply's result array into VoteOptionUserEntity items inside a QueryVoteUserEntity.
 * parse returns null for an empty or non-object body, and otherwise always returns an entity with
 * the code set. onHttpException builds an entity holding only the exception's code as its status
 * code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryVoteUserEntity;
import com.mivaro.imengine.entity.http.VoteOptionUserEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按选项查询投票用户
 */
public class HttpQueryVoteUserTask extends BaseHttpTask<QueryVoteUserEntity> {
    public String voteId;
    public String optionId;

    public HttpQueryVoteUserTask(String voteId, String optionId) {
        this.voteId = voteId;
        this.optionId = optionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> result = new HashMap<>();
        result.put("voteId", voteId);
        result.put("optionId", optionId);
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_VOTE_USER;
    }

    @Override
    public QueryVoteUserEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (null == jsonObject) {
            return null;
        }

        QueryVoteUserEntity entity = new QueryVoteUserEntity();
        // A missing code becomes Integer.MIN_VALUE and is reported like any other failure.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            // Success without a result array returns the entity with no user list set. An empty
            // array differs: it sets an empty list.
            if (jsonArray == null) {
                return entity;
            }
            List<VoteOptionUserEntity> voteOptionUserList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                // Each element gives one user in array order; absent string fields become empty
                // strings and an absent subTime becomes 0.
                VoteOptionUserEntity optionUser = new VoteOptionUserEntity();
                optionUser.setUserId(jsonObj.optString("userId"));
                optionUser.setUserName(jsonObj.optString("userName"));
                optionUser.setObjectId(jsonObj.optString("objectId"));
                optionUser.setSubTime(jsonObj.optLong("subTime"));
                voteOptionUserList.add(optionUser);
            }
            entity.setVoteUserList(voteOptionUserList);
        } else {
            // Every non-zero code is reported with the raw body; no code is exempt here.
            reportException(result);
        }

        return entity;
    }

    @Override
    public QueryVoteUserEntity onHttpException(HttpException e) {
        QueryVoteUserEntity entity = new QueryVoteUserEntity();
        entity.setStatusCode(e.getExceptionCode());
        return entity;
    }
}
