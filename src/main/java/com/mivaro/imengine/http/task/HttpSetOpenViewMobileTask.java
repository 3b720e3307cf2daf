/*
 * Sends the openMobile flag alone to the shared personal-settings address and returns the reply's
 * code in a SetPersonalSettingsEntity. Empty or non-JSON replies give null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SetPersonalSettingsEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpSetOpenViewMobileTask extends BaseHttpTask<SetPersonalSettingsEntity> {
    /**
     * Held as an int widened from the constructor's byte argument; only 1 counts as true.
     */
    public int openMobile;

    public HttpSetOpenViewMobileTask(byte openMobile) {
        this.openMobile = openMobile;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // For example, openMobile 1 is sent as "true", and 0 or any other value as "false".
        params.put("openMobile", String.valueOf(openMobile == 1));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SET_PERSONAL_SETTINGS;
    }

    @Override
    public SetPersonalSettingsEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if(TextUtils.isEmpty(responseStr)) return null;
        JSONObject json = parseJsonObject(responseStr);
        if(json == null) return null;
        // A missing code becomes Integer.MIN_VALUE. Non-zero codes are reported, and the entity is
        // still returned.
        int code = json.optInt("code", Integer.MIN_VALUE);
        SetPersonalSettingsEntity entity = new SetPersonalSettingsEntity();
        entity.setCode(code);
        if(code != 0){
            reportException(responseStr);
        }
        return entity;
    }
}
