/*
 * Retrieves administrator type and permission data without sending any parameters. On code 0,
 * parse copies adminType and the auths object into a GetAdminAuthInfoEntity. Other codes are
 * reported with the raw JSON, and an empty or unparseable body returns null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetAdminAuthInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取管理员权限信息
 */
public class HttpGetAdminAuthInfoTask extends BaseHttpTask<GetAdminAuthInfoEntity> {
    @Override
    public Map<String, String> generateParameters() {
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ADMIN_AUTH_INFO;
    }

    @Override
    public GetAdminAuthInfoEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        GetAdminAuthInfoEntity entity = new GetAdminAuthInfoEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // Both fields are read from the top-level object, not from a data wrapper. A missing
            // adminType becomes 0, and a missing auths object becomes null.
            int adminType = jsonObject.optInt("adminType");
            entity.setAdminType(adminType);
            entity.setAuthsJson(jsonObject.optJSONObject("auths"));
        } else {
            reportException(json);
        }

        return entity;
    }
}
