/*
 * Unbinds push for this Android client, sending the client type and whether the device is a pad or
 * a phone, and returns the server's code. An empty or non-JSON body returns null. Otherwise the
 * code is stored and any nonzero value is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ImPushUnbindEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解绑推送请求
 */
public class HttpImPushUnbindTask extends BaseHttpTask<ImPushUnbindEntity> {

    public HttpImPushUnbindTask() {
        super();
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_IM_PUSH_UNBIND;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> dataMap = new HashMap<>();
        // This "resource" value comes from the same DisplayUtils.isPad() test that
        // HttpImPushBindTask uses, so bind and unbind name the same client kind.
        dataMap.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        dataMap.put("clientType", "Android");
        return dataMap;
    }

    @Override
    public ImPushUnbindEntity parse(HttpResponse response) {
        // 获取返回值
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) return null;
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) return null;

        // 创建Entity对象
        ImPushUnbindEntity entity = new ImPushUnbindEntity();

        // code - 错误码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // A missing code defaults to Integer.MIN_VALUE, which counts as nonzero and is reported.
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return entity;
    }
}
