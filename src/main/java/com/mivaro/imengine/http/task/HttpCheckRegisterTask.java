/*
 * Asks, without needing a login, whether a mobile number is registered. The number is posted to
 * HttpConstants.URL_CHECK_REGISTER. parse treats codes 0 and 1 as normal answers, reads an
 * activation flag and error message from data, and reports any other code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CheckRegisterEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCheckRegisterTask extends BaseHttpTask<CheckRegisterEntity> {

    public String mobile;

    public HttpCheckRegisterTask(String mobile) {
        this.mobile = mobile;
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHECK_REGISTER;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("mobile", mobile);

        return parameters;
    }

    @Override
    public CheckRegisterEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        CheckRegisterEntity entity = new CheckRegisterEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            // activated is filled only for code 1. It becomes true when data.activated is 0 or
            // absent, since optInt defaults to 0, and false for a value such as 1.
            if (code == 1) {
                int activated = dataObject.optInt("activated");
                entity.setActivated(activated == 0);
            }
            // errMsg is copied for any code whenever data exists, and is an empty string when
            // absent.
            entity.setErrorMsg(dataObject.optString("errMsg"));
        }

        // Code 1 is an expected answer here, so only codes other than 0 and 1 are reported,
        // including the Integer.MIN_VALUE default.
        if (code != 0 && code != 1) {
            reportException(responseStr);
        }

        return entity;
    }
}
