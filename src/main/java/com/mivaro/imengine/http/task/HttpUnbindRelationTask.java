/*
 * Builds the unbind request. The raw password is encrypted through
 * CommonUtils.encryptLoginPassword and posted with the numeric type to URL_UNBIND_RELATION. The
 * reply's code, logout value and description are copied into an UnbindRelationEntity, which is
 * returned even when the code signals failure.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UnbindRelationEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解绑关系
 */
public class HttpUnbindRelationTask extends BaseHttpTask<UnbindRelationEntity> {

    public String password;
    public int type;

    public HttpUnbindRelationTask(String password, int type) {
        this.password = password;
        this.type = type;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();

        String encryptLoginPassword = CommonUtils.encryptLoginPassword(password);
        // When encryption gives null or an empty string, the password key is left out entirely
        // rather than sent empty.
        if (!TextUtils.isEmpty(encryptLoginPassword)) {
            params.put("password", encryptLoginPassword);
        }
        // type goes out as its decimal text, e.g. 2 becomes "2".
        params.put("type", String.valueOf(type));

        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UNBIND_RELATION;
    }

    @Override
    public UnbindRelationEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        UnbindRelationEntity entity = new UnbindRelationEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // logout and desc are read whatever the code is; optString gives an empty string when a
        // key is missing.
        entity.setLogoutUrl(jsonObject.optString("logout"));
        entity.setDescription(jsonObject.optString("desc"));
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
