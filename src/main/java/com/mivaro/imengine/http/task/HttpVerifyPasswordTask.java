/*
 * Sends an account name and password to the verify-password endpoint as form parameters and turns
 * the JSON reply into a VerifyPasswordEntity that holds only the result code. The constructor
 * switches off the login requirement, generateParameters builds the request map, and parse reads
 * the reply. A nonzero code is passed to reportException, but the entity is still returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.VerifyPasswordEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 密码验证
 */
public class HttpVerifyPasswordTask extends BaseHttpTask<VerifyPasswordEntity> {

    public String account;
    public String password;

    public HttpVerifyPasswordTask(String account, String password) {
        setNeedLogin(false);
        this.account = account;
        this.password = password;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_VERIFY_PASSWORD;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("user", account);
        // The password is sent only after CommonUtils.encryptLoginPassword transforms it, while
        // the public field keeps the value as it was given.
        params.put("password", CommonUtils.encryptLoginPassword(password));
        return params;
    }

    @Override
    public VerifyPasswordEntity parse(HttpResponse httpResponse) {
        String responseString = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObj = parseJsonObject(responseString);
        if (jsonObj == null) {
            return null;
        }

        VerifyPasswordEntity entity = new VerifyPasswordEntity();
        // A reply without a numeric code gets Integer.MIN_VALUE, which is nonzero and so is
        // reported as a failure below.
        int code = jsonObj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return entity;
    }
}
