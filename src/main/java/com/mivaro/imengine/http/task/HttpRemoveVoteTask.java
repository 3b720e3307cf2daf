package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveVoteEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Removes a vote by its id and yields a RemoveVoteEntity. parse handles a received body: it
 * returns null when the body is empty or not a JSON object, and otherwise an entity with the code,
 * reporting any nonzero code. onHttpException covers the route where the base task supplies an
 * HttpException instead.
 */
public class HttpRemoveVoteTask extends BaseHttpTask<RemoveVoteEntity> {

    public String voteId;

    public HttpRemoveVoteTask(String voteId) {
        this.voteId = voteId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("voteId", voteId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_VOTE;
    }

    @Override
    public RemoveVoteEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        // Absent or non-numeric codes read as Integer.MIN_VALUE, which fails the zero check.
        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveVoteEntity removeVoteEntity = new RemoveVoteEntity();
        removeVoteEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeVoteEntity;
    }


    /**
     * The entity gets the exception's code as its status code and nothing else, so on this route
     * callers should check getStatusCode rather than the reply code.
     */
    @Override
    public RemoveVoteEntity onHttpException(HttpException e) {
        RemoveVoteEntity entity = new RemoveVoteEntity();
        entity.setStatusCode(e.getExceptionCode());
        return entity;
    }
}
