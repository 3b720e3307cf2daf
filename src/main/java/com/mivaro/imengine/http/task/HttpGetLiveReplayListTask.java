/*
 * Fetches the replay list for one room and maps the JSON reply to a GetLiveReplayListEntity.
 * generateParameters sends the roomId as given. parse returns null for an empty body or one that
 * parseJsonObject cannot turn into an object. On code 0 it copies each replayList element into a
 * LiveReplayEntity and also reads expiryDate and replayEnable from data; any other code goes to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetLiveReplayListEntity;
import com.mivaro.imengine.entity.http.LiveReplayEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Live Replay List.
 */
public class HttpGetLiveReplayListTask extends BaseHttpTask<GetLiveReplayListEntity> {

    /**
     * The selected room Id.
     */
    public String roomId;

    public HttpGetLiveReplayListTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // roomId is put as it stands; unlike the room list task, there is no "0" substitute for an
        // empty value.
        params.put("roomId", roomId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LIVE_REPLAY_LIST;
    }

    @Override
    public GetLiveReplayListEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        GetLiveReplayListEntity entity = new GetLiveReplayListEntity();
        // A missing code becomes Integer.MIN_VALUE, so the reply takes the reportException branch
        // instead of being treated as code 0.
        int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                JSONArray replays = data.optJSONArray("replayList");
                // A missing replayList only skips setReplayList; data's other fields are still
                // read, so data {"expiryDate":5} yields no list, expiry 5 and replayEnable false.
                if (replays != null) {
                    ArrayList<LiveReplayEntity> replayList = new ArrayList<LiveReplayEntity>();
                    for (int i = 0; i < replays.length(); ++i) {
                        JSONObject replay = replays.optJSONObject(i);

                        LiveReplayEntity replayEntity = new LiveReplayEntity();
                        replayEntity.setReplayId(replay.optString("replayId"));
                        replayEntity.setCid(replay.optString("cid"));
                        replayEntity.setFileName(replay.optString("fileName"));
                        // fileSize is read as a long and becomes 0 when absent; the string fields
                        // become "".
                        replayEntity.setFileSize(replay.optLong("fileSize"));

                        replayList.add(replayEntity);
                    }
                    entity.setReplayList(replayList);
                }

                // These run whenever data exists, whether or not a replay list was found.
                entity.setExpiryDate(data.optLong("expiryDate"));
                entity.setReplayEnable(data.optBoolean("replayEnable"));
            }
        } else {
            reportException(entityString);
        }
        return entity;
    }

}
