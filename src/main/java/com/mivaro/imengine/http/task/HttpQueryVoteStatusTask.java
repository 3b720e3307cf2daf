/*
 * Queries the status of one vote by its id and maps the reply to a QueryVoteStatusEntity that
 * holds only the result code; no other field of the body is read. onHttpException turns an
 * HttpException into an entity carrying the exception's code as its status code. On that path no
 * result code is set.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryVoteStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询投票状态
 */
public class HttpQueryVoteStatusTask extends BaseHttpTask<QueryVoteStatusEntity> {
    public String voteId;

    public HttpQueryVoteStatusTask(String voteId) {
        this.voteId = voteId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> result = new HashMap<>();
        result.put("voteId", voteId);
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_VOTE_STATUS;
    }

    @Override
    public QueryVoteStatusEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (null == jsonObject) {
            return null;
        }

        QueryVoteStatusEntity entity = new QueryVoteStatusEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // Any non-zero code, including the Integer.MIN_VALUE used when code is absent, hands the
        // raw body to reportException; the entity is returned either way.
        if (code != 0) {
            reportException(result);
        }

        return entity;
    }

    @Override
    public QueryVoteStatusEntity onHttpException(HttpException e) {
        QueryVoteStatusEntity entity = new QueryVoteStatusEntity();
        entity.setStatusCode(e.getExceptionCode());
        return entity;
    }
}
