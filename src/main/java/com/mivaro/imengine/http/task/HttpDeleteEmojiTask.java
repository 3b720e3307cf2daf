/*
 * Deletes emoji entries for a user, sending their request ids as a JSON array string, and maps the
 * reply code into a DeleteEmojiEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteEmojiEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteEmojiTask extends BaseHttpTask<DeleteEmojiEntity> {

    /**
     * May be null or empty; generateParameters then sends an empty array.
     */
    public ArrayList<String> requestIds;
    public String userId;

    public HttpDeleteEmojiTask(String userId, ArrayList<String> requestIds) {
        this.userId = userId;
        this.requestIds = requestIds;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_EMOJI;
    }

    /**
     * Returns null for an empty or non-JSON body. Otherwise the entity holds the code, and nonzero
     * codes, including the Integer.MIN_VALUE fallback, are reported.
     */
    @Override
    public DeleteEmojiEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if (object == null) {
            return null;
        }
        DeleteEmojiEntity resultHttpEntity = new DeleteEmojiEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        resultHttpEntity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return resultHttpEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Each id is wrapped in its own object, so ["a","b"] becomes
        // [{"requestId":"a"},{"requestId":"b"}]. With no ids, "reqIds" is "[]" and is never
        // absent.
        JSONArray requestArray = new JSONArray();
        if (requestIds != null && !requestIds.isEmpty()) {
            for (String requestId : requestIds) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("requestId", requestId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestArray.put(jsonObject);
            }
        }
        params.put("reqIds", requestArray.toString());
        // "source" is fixed to "mobile" for every request.
        params.put("source", "mobile");
        return params;
    }
}
