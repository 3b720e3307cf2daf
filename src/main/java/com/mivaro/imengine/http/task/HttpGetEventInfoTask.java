/*
 * Requests the current event information for the mobile terminal type and returns the raw result
 * object as a string. The task takes no constructor arguments, and generateParameters always sends
 * dcType=mobile. parse keeps code and desc, then on code 0 stores the JSON text of the result
 * object instead of mapping it to fields.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetEventInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取活动信息
 */
public class HttpGetEventInfoTask extends BaseHttpTask<GetEventInfoEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_EVENT_INFO;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        // 终端类型使用mobile
        params.put("dcType", "mobile");
        return params;
    }

    @Override
    public GetEventInfoEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        if (TextUtils.isEmpty(content)) return null;

        JSONObject json = parseJsonObject(content);
        if (json == null) return null;

        GetEventInfoEntity entity = new GetEventInfoEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        String desc = json.optString("desc");
        entity.setDesc(desc);

        switch (code) {
            case 0:
                // The payload is read from result, not from data as in the other tasks, and is
                // kept as serialized JSON for the caller to parse; a missing result leaves it
                // unset.
                JSONObject dataObj = json.optJSONObject("result");
                if (dataObj != null) {
                    entity.setResult(dataObj.toString());
                }
                break;
            default:
                reportException(content);
                break;
        }

        return entity;
    }

}
