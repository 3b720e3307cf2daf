/*
 * Forces a PC device to log out through URL_FORCE_PC_DEVICE_LOGOUT without building any request
 * parameters. parse returns null for an empty or unparseable body. Otherwise it returns an entity
 * with the numeric code and reports any code other than 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ForcePCDeviceLogoutEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 强制PC设备退出登录接口
 */
public class HttpForcePCDeviceLogoutTask extends BaseHttpTask<ForcePCDeviceLogoutEntity> {
    @Override
    public Map<String, String> generateParameters() {
        // No parameters are built; null is returned rather than an empty map.
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FORCE_PC_DEVICE_LOGOUT;
    }

    @Override
    public ForcePCDeviceLogoutEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        ForcePCDeviceLogoutEntity entity = new ForcePCDeviceLogoutEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(json);
        }

        return entity;
    }
}
