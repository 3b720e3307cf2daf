/*
 * Loads the user's personal settings, with no request parameters, into a
 * GetPersonalSettingsEntity. parse stores the code, and on code 0 it converts three JSON booleans
 * to byte flags and copies a password URL. Other codes are reported with the raw body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetPersonalSettingsEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户个人设置
 *
 */
public class HttpGetPersonalSettingsTask extends BaseHttpTask<GetPersonalSettingsEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_PERSONAL_SETTINGS;
    }

    @Override
    public Map<String, String> generateParameters() {
        // No parameters are sent for this request.
        return null;
    }

    @Override
    public GetPersonalSettingsEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        GetPersonalSettingsEntity getPersonalSettings = new GetPersonalSettingsEntity();
        getPersonalSettings.setCode(code);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            // A code of 0 without a "data" object returns an entity that holds only the code.
            if (null == dataJson) {
                return getPersonalSettings;
            }
            // Each boolean is stored as byte 1 or 0, and all three default to false and so to 0.
            // The JSON keys differ from the setters: "openCompany" feeds setOpenViewCompanyInfo,
            // and "openMobile" feeds setOpenViewMobile.
            getPersonalSettings.setOpenSearch(dataJson.optBoolean("openSearch", false) ? (byte) 1 : (byte) 0);
            getPersonalSettings.setOpenViewCompanyInfo(dataJson.optBoolean("openCompany", false) ? (byte) 1 : (byte) 0);
            getPersonalSettings.setOpenViewMobile(dataJson.optBoolean("openMobile") ? (byte) 1 : (byte) 0);
            // optString returns an empty string when "mobilePasswordUrl" is absent.
            getPersonalSettings.setMobilePasswordUrl(dataJson.optString("mobilePasswordUrl"));
        } else {
            // For a non-zero code, the raw body is reported, and the entity still goes back with
            // its code.
            reportException(responseRaw);
        }
        return getPersonalSettings;
    }
}
