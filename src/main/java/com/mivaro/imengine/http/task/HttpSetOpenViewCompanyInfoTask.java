/*
 * Sends the openCompany flag alone to the shared personal-settings address and returns the reply's
 * code in a SetPersonalSettingsEntity. Parsing is the same as in the other personal-settings
 * tasks.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SetPersonalSettingsEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 *  是否允许访问公司信息
 */
public class HttpSetOpenViewCompanyInfoTask extends BaseHttpTask<SetPersonalSettingsEntity> {
    /**
     * The byte value 1 means true; every other value is sent as false.
     */
    public byte openCompany;

    public HttpSetOpenViewCompanyInfoTask(byte openCompany) {
        this.openCompany = openCompany;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // The boolean goes out as text, e.g. openCompany=true when the field is 1.
        params.put("openCompany", String.valueOf(openCompany == 1));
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
        // A missing code becomes Integer.MIN_VALUE and is reported like any other non-zero code.
        int code = json.optInt("code", Integer.MIN_VALUE);
        SetPersonalSettingsEntity entity = new SetPersonalSettingsEntity();
        entity.setCode(code);
        if(code != 0){
            reportException(responseStr);
        }
        return entity;
    }
}
