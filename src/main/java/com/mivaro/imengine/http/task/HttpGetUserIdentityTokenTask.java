package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetUserIdentityTokenEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * 获取用户身份token值.
 */
public class HttpGetUserIdentityTokenTask extends BaseHttpTask<GetUserIdentityTokenEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_USER_IDENTITY_TOKEN;
    }

    @Override
    public GetUserIdentityTokenEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (rootObj == null) {
            return null;
        }
        GetUserIdentityTokenEntity result = new GetUserIdentityTokenEntity();
        // A missing or non-numeric code is read as Integer.MIN_VALUE and reported in the default
        // branch.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        switch (code) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            if (null == dataObj) {
                break;
            }
            // An absent token becomes an empty string, and the entity still returns with code 0.
            result.setToken(dataObj.optString("token"));
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}
