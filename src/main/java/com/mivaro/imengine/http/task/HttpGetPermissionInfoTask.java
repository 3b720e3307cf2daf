/*
 * Asks the server for the user's permission value, 是否为移动办公所有人, and maps the reply into a
 * GetPermissionInfoEntity. The URL is fixed, and the parameters come from BaseHttpTask. parse
 * keeps the code and reads data.permission only when the code is 0; other codes are reported with
 * the raw body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetPermissionInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取获取是否为移动办公所有人
 *
 */
public class HttpGetPermissionInfoTask extends BaseHttpTask<GetPermissionInfoEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_PERMISSION_INFO;
    }

    @Override
    public Map<String, String> generateParameters() {
        // This adds nothing of its own; the base class decides the parameters.
        return super.generateParameters();
    }

    @Override
    public GetPermissionInfoEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            // An empty or non-JSON-object body returns null instead of an entity.
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        GetPermissionInfoEntity getPermissionInfoEntity = new GetPermissionInfoEntity();
        // A missing code defaults to Integer.MIN_VALUE, which is non-zero, so it is treated as a
        // failure.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        getPermissionInfoEntity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            if (null != dataJson) {
                // optInt gives 0 when "permission" is absent or not numeric.
                getPermissionInfoEntity.setPermission(dataJson.optInt("permission"));
            }
        } else {
            // For a non-zero code, the raw body is reported, and the entity is returned carrying
            // only the code.
            reportException(responseRaw);
        }
        return getPermissionInfoEntity;
    }
}
