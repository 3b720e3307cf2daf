/*
 * Checks a new mobile number for registration without needing a login. mobile, an optional
 * verifyCode and sceneId 1 go to HttpConstants.URL_CHECK_MOBILE_REGISTER. Unlike the code-based
 * tasks, parse copies errCode, the verify code and errMsg as strings and never calls
 * reportException, so the caller must judge success from errCode.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CheckMobileRegisterEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新手机号注册校验
 */
public class HttpCheckMobileRegisterTask extends BaseHttpTask<CheckMobileRegisterEntity> {

    public String mobile;
    public String verifyCode;

    public HttpCheckMobileRegisterTask(String mobile, String verifyCode) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHECK_MOBILE_REGISTER;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("mobile", mobile);
        // verifyCode is left out entirely when null or empty, so one task serves a check both with
        // and without a code.
        if (!TextUtils.isEmpty(verifyCode)) {
            parameters.put("verifyCode", verifyCode);
        }
        parameters.put("sceneId", String.valueOf(1));

        return parameters;
    }

    @Override
    public CheckMobileRegisterEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        CheckMobileRegisterEntity entity = new CheckMobileRegisterEntity();

        // All three fields use optString, so missing keys become empty strings. The verify code is
        // read from the key "vertifyCode".
        String errCodeStr = jsonObject.optString("errCode");
        String verifyCodeStr = jsonObject.optString("vertifyCode");
        String errMsgStr = jsonObject.optString("errMsg");
        entity.setErrCode(errCodeStr);
        entity.setVerifyCode(verifyCodeStr);
        entity.setErrMsg(errMsgStr);

        return entity;
    }
}
