/*
 * Requests one page of votes of a given type and turns the JSON reply into a GetVoteListEntity.
 * The constructor fixes type, page number and page size, and generateParameters sends them as
 * strings. parse later copies pageNo and voteType back onto the result, so the entity reports the
 * page that was asked for, not anything the server echoes. An empty body yields null, and a body
 * that parseJsonObject cannot turn into an object also leaves the result null. Any code other than
 * 0 is passed to reportException while the entity still carries that code, and transport failures
 * go through onHttpException instead of parse.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVoteListEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取投票列表
 */
public class HttpGetVoteListTask extends BaseHttpTask<GetVoteListEntity> {

    public int voteType;
    public int pageNo;
    public int pageSize;

    public HttpGetVoteListTask(int voteType, int pageNo, int pageSize) {
        this.voteType = voteType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }


    @Override
    public Map<String, String> generateParameters() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(voteType));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VOTE_LIST;
    }

    @Override
    public GetVoteListEntity parse(HttpResponse response) {

        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GetVoteListEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {
            entity = new GetVoteListEntity();
            // A missing or non-numeric code reads as Integer.MIN_VALUE, which no case matches, so
            // it falls to default and is reported.
            int code = responseJson.optInt("code", Integer.MIN_VALUE);

            entity.setCode(code);

            switch (code) {

                case 0:

                    entity.setPageNo(pageNo);
                    entity.setType(voteType);

                    int count = responseJson.optInt("count");
                    entity.setCount(count);

                    // When count is 0 the result array is never read and setVoteList is not
                    // called; a count of, say, 3 with no result array also leaves the list unset.
                    if (count == 0) {
                        //没有数据
                        break;
                    }

                    JSONArray result2 = responseJson.optJSONArray("result");

                    if (result2 != null) {
                        List<VoteEntity> items = new ArrayList<>();

                        int voteStatus;
                        String voteId, createrUerId, userName, title, photoName;
                        // Elements that are not JSON objects are skipped, so the list can be
                        // shorter than result2.length(); absent string fields become empty strings
                        // and an absent voteStatus becomes 0.
                        for (int i = 0; i < result2.length(); i++) {
                            JSONObject jsonObject = result2.optJSONObject(i);
                            if (jsonObject != null) {
                                VoteEntity booleanQuest = new VoteEntity();

                                voteId = jsonObject.optString("voteId");
                                booleanQuest.setVoteId(voteId);

                                title = jsonObject.optString("voteTitle");
                                booleanQuest.setTitle(title);

                                createrUerId = jsonObject.optString("userId");
                                booleanQuest.setCreaterUerId(createrUerId);

                                userName = jsonObject.optString("userName");
                                booleanQuest.setUserName(userName);

                                voteStatus = jsonObject.optInt("voteStatus");
                                booleanQuest.setVoteStatus(voteStatus);

                                photoName = jsonObject.optString("photoName");
                                booleanQuest.setPhotoName(photoName);

                                items.add(booleanQuest);
                            }
                        }
                        entity.setVoteList(items);
                    }

                    break;
                default:
                    reportException(result);
            }

        }

        return entity;

    }

    @Override
    public GetVoteListEntity onHttpException(HttpException ex) {
        GetVoteListEntity entity = new GetVoteListEntity();
        entity.setStatusCode(ex.getExceptionCode());
        return entity;
    }

}
