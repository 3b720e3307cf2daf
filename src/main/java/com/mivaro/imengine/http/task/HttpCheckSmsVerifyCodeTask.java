/*
 * Checks an SMS verify code for a mobile number and scene, without needing a login. The three
 * fields are posted to HttpConstants.URL_CHECK_SMS_VERIFY_CODE, and on code 0 parse also captures
 * an operationCode from the reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CheckSmsVerifyCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCheckSmsVerifyCodeTask extends BaseHttpTask<CheckSmsVerifyCodeEntity> {

    public String mobile;
    public String verifyCode;
    /**
     * sceneId is passed through as given, whereas the other tasks here use the fixed values 1 and
     * 2.
     */
    public String sceneId;

    public HttpCheckSmsVerifyCodeTask(String mobile, String verifyCode, String sceneId) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.sceneId = sceneId;
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHECK_SMS_VERIFY_CODE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("mobile", mobile);
        parameters.put("verifyCode", verifyCode);
        parameters.put("sceneId", sceneId);

        return parameters;
    }

    @Override
    public CheckSmsVerifyCodeEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        CheckSmsVerifyCodeEntity entity = new CheckSmsVerifyCodeEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        // errMsg is read for every code, success included, and is an empty string when absent.
        entity.setErrorMsg(jsonObject.optString("errMsg"));

        if (code == 0) {
            // operationCode is set only when code is 0; on any other code it stays unset and the
            // raw body goes to reportException.
            entity.setOperationCode(jsonObject.optString("operationCode"));
        } else {
            reportException(responseStr);
        }

        return entity;
    }
}
