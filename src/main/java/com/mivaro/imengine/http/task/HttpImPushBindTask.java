/*
 * Tells the push service whether notifications are on for this Android client and, optionally,
 * sends a fixed quiet window, then returns the server's code. Null is returned when the body is
 * empty or not a JSON object. Otherwise any nonzero code is reported before the entity is
 * returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ImPushBindEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定推送开关请求
 */
public class HttpImPushBindTask extends BaseHttpTask<ImPushBindEntity> {
    public boolean pushOn;
    public boolean withDuration;

    /**
     * @param pushOn       推送是否开启
     * @param withDuration 是否携带时间段（23:00-07:00）
     */
    public HttpImPushBindTask(boolean pushOn, boolean withDuration) {
        super();
        this.pushOn = pushOn;
        this.withDuration = withDuration;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_IM_PUSH_BIND;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("clientType", "Android");
        // Sent as the text "true" or "false".
        dataMap.put("pushOn", String.valueOf(pushOn));
        // The duration key is always present; when withDuration is false it carries an empty
        // string rather than being omitted.
        dataMap.put("duration", withDuration ? "23:00-07:00" : "");
        dataMap.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return dataMap;
    }

    @Override
    public ImPushBindEntity parse(HttpResponse response) {
        // 获取返回值
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) return null;
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) return null;

        // 创建Entity对象
        ImPushBindEntity entity = new ImPushBindEntity();

        // code - 错误码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // A missing or non-numeric code becomes Integer.MIN_VALUE, so it is reported and never
        // mistaken for 0.
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return entity;
    }
}
