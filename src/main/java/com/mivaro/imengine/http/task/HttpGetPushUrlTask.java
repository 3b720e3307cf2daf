/*
 * Requests the stream-push address, 推流地址, for a room and maps the reply into a GetPushUrlEntity.
 * generateParameters sends the roomId. parse stores the code and, on code 0, copies data.pushUrl.
 * Other codes are reported with the raw body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetPushUrlEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取推流地址
 */
public class HttpGetPushUrlTask extends BaseHttpTask<GetPushUrlEntity> {
    public String roomId;

    /**
     * The room id is kept as given and is the only parameter sent.
     */
    public HttpGetPushUrlTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // A null roomId remains in the map as a null value.
        map.put("roomId", roomId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_PUSH_URL;
    }

    @Override
    public GetPushUrlEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            // An empty or non-object body returns null.
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        // A missing code defaults to Integer.MIN_VALUE, so it is handled as a failure.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        GetPushUrlEntity getPushUrlEntity = new GetPushUrlEntity();
        getPushUrlEntity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            if (null != dataJson) {
                // optString gives an empty string when "pushUrl" is absent.
                getPushUrlEntity.setPushUrl(dataJson.optString("pushUrl"));
            }
        } else {
            // The raw body is reported, and the entity goes back with only the code.
            reportException(responseRaw);
        }
        return getPushUrlEntity;
    }
}
