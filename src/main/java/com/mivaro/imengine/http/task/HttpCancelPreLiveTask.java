/*
 * Cancels a pre-live room on the server. The roomId and version fields become form parameters for
 * HttpConstants.URL_CANCEL_PRE_LIVE. parse turns the JSON reply into a CancelPreLiveEntity that
 * holds only the result code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CancelPreLiveEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCancelPreLiveTask extends BaseHttpTask<CancelPreLiveEntity> {

    public String roomId;
    public int version;

    public HttpCancelPreLiveTask(String roomId, int version) {
        this.roomId = roomId;
        this.version = version;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CANCEL_PRE_LIVE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("roomId", roomId);
        parameters.put("version", String.valueOf(version));

        return parameters;
    }

    @Override
    public CancelPreLiveEntity parse(HttpResponse response) {
        // An empty body, or one that parseJsonObject cannot turn into an object, yields null
        // rather than an entity, so callers must handle null apart from a non-zero code.
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        CancelPreLiveEntity entity = new CancelPreLiveEntity();

        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is non-zero and so goes
        // to reportException like any other failure code.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseStr);
        }

        return entity;
    }
}
