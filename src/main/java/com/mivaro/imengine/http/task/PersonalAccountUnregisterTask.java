/*
 * Submits an account deregistration request as form parameters: a mobile number, a numeric reason
 * and a free-text description. It then parses a reply that uses "code" and "msg" rather than the
 * "statusCode" read by the other tasks here. An empty or non-JSON reply yields null; otherwise the
 * entity carries the code and message.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PersonalAccountUnregisterEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号注销任务
 * 
 */
public class PersonalAccountUnregisterTask extends BaseHttpTask<PersonalAccountUnregisterEntity> {

    public String mobile;
    public int reason;
    public String description;

    public PersonalAccountUnregisterTask(String mobile, int reason, String description) {
        this.mobile = mobile;
        this.reason = reason;
        this.description = description;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("mobile", mobile);
        // The reason is sent as its decimal string, e.g. 3 becomes "3".
        parameters.put("reason", String.valueOf(reason));
        parameters.put("description", description);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_PERSONAL_ACCOUNT_UNREGISTER;
    }

    @Override
    public PersonalAccountUnregisterEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        PersonalAccountUnregisterEntity entity = new PersonalAccountUnregisterEntity();
        // A missing "code" becomes Integer.MIN_VALUE, which fails the 1001 check below and is
        // reported.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // optString gives "" when "msg" is absent.
        String msg = jsonObject.optString("msg");
        entity.setMsg(msg);

        // 1001 is the success code of this service
        if (code != 1001) {
            reportException(responseString);
        }

        return entity;
    }

}
