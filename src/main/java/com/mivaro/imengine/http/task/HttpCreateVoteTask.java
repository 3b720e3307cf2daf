/*
 * Creates a vote and returns its id. Its options are serialised into a JSON array string by
 * getSubList, which generateParameters sends as "sub" alongside the vote settings. parse returns
 * null for an empty or non-JSON body. Otherwise it returns an entity with the code, plus voteId on
 * code 0. onHttpException turns a transport error into an entity carrying a status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreateVoteEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.VoteOption;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建投票任务
 */
public class HttpCreateVoteTask extends BaseHttpTask<CreateVoteEntity> {

    public VoteEntity vote;

    public HttpCreateVoteTask(VoteEntity _vote) {
        this.vote = _vote;
    }


    /**
     * Builds one JSON object per option, holding its title and its image id under "objectId"; two
     * options give "[{...},{...}]". vote.getSublist() must be non-null. A JSONException stops the
     * loop, and the array built up to that point is returned.
     */
    private String getSubList() {
        JSONArray array = new JSONArray();
        ArrayList<VoteOption> votelist = vote.getSublist();
        try {
            for (int i = 0; i < votelist.size(); i++) {
                VoteOption option = votelist.get(i);
                JSONObject obj = new JSONObject();
                obj.put("title", option.getTitle());
                obj.put("objectId", option.getImageId());
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();

    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a null title into the text "null" rather than leaving the key out.
        params.put("voteTitle", String.valueOf(vote.getTitle()));
        params.put("voteType", String.valueOf(vote.getVoteType()));
        params.put("endTime", String.valueOf(vote.getEndTime()));
        params.put("voteResType", String.valueOf(vote.getVoteResType()));
        // Boolean settings are sent as "true" or "false".
        params.put("sharingMode", String.valueOf(vote.isSharingMode()));
        params.put("voteSubType", String.valueOf(vote.getVoteSubType()));
        params.put("anonYmous", String.valueOf(vote.isAnonYmous()));
        params.put("sub", String.valueOf(getSubList()));

        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_VOTE;
    }

    @Override
    public CreateVoteEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        CreateVoteEntity entity = new CreateVoteEntity();
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {

            // voteId is read from the top level of the reply, not from a data object; a missing
            // key gives "".
            entity.setVoteId(jsonResponse.optString("voteId"));
        } else {
            reportException(responseString);
        }
        return entity;
    }

    @Override
    public CreateVoteEntity onHttpException(HttpException exception) {
        CreateVoteEntity entity = new CreateVoteEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }
}
