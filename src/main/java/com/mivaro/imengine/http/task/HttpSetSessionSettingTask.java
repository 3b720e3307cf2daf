/*
 * Turns one boolean setting of a chat session on or off through URL_SET_SESSION_SETTING.
 * settingType chooses which request key, "top" or "nothint", carries the value. The reply is
 * reduced to a success flag.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SetSessionSettingEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpSetSessionSettingTask extends BaseHttpTask<SetSessionSettingEntity> {
    public String tag = HttpSetSessionSettingTask.class.getSimpleName();

    public String sessionId;
    public int settingType;
    public boolean value;

    public HttpSetSessionSettingTask(String sessionId, int settingType, boolean value) {
        this.sessionId = sessionId;
        this.settingType = settingType;
        this.value = value;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        // For example, (s, 1, true) sends nothint=true. A settingType other than 0 or 1 sends only
        // sessionId and dcType, so the value is dropped.
        switch (settingType) {
            case 0:
                params.put("top", String.valueOf(value));
                break;
            case 1:
                params.put("nothint", String.valueOf(value));
                break;
        }
        // dcType is "mobile" on every call.
        params.put("dcType", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SET_SESSION_SETTING;
    }

    @Override
    public SetSessionSettingEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) return null;
        JSONObject json = parseJsonObject(responseStr);
        if (null == json) return null;

        SetSessionSettingEntity entity = new SetSessionSettingEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        // The code itself is not stored; only code 0 sets success. Failures leave the flag at the
        // entity's default and are reported.
        if (code == 0) { //success
            entity.setSuccess(true);
        } else {
            reportException(responseStr);
        }
        return entity;
    }
}
