/*
 * Requests a verification code for a mobile number without needing a login. The request carries
 * the mobile number, uuid, verify code and scene id. The reply's string errCode and restNum are
 * stored on the entity, and every code except "1001" is mapped to a localized message taken from
 * ProtocolEngine's context resources. Unlike the SMS task, failures here are not passed to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.SendMobileVerifyCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpSendMobileVerifyCodeTask extends BaseHttpTask<SendMobileVerifyCodeEntity> {

    public String mobile;
    public String uuid;
    public String verifyCode;
    public int sceneId;

    public HttpSendMobileVerifyCodeTask(String mobile, String uuid, String verifyCode, int sceneId) {
        this.mobile = mobile;
        this.uuid = uuid;
        this.verifyCode = verifyCode;
        this.sceneId = sceneId;
        // Clears the base task's need-login flag for this request.
        setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("uuid", uuid);
        params.put("verifyCode", verifyCode);
        params.put("sceneId", String.valueOf(sceneId));
        // verifyCode is always put, even when null or empty, but verifyCodeTypeNew="true" is added
        // only when it has content.
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verifyCodeTypeNew", String.valueOf(true));
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEND_MOBILE_VERIFY_CODE;
    }

    @Override
    public SendMobileVerifyCodeEntity parse(HttpResponse response) {

        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject rootJson = parseJsonObject(result);
        if (rootJson == null) {
            return null;
        }
        SendMobileVerifyCodeEntity entity = new SendMobileVerifyCodeEntity();
        // errCode is kept as a string so that "01001" and "1001" stay distinct. Parsing it as a
        // number would make both equal 1001.
        String errCode = rootJson.optString("errCode");
        // restNum reads as 0 when absent and is stored whatever the code is.
        int restNum = rootJson.optInt("restNum");
        entity.setErrCode(errCode);
        entity.setRestNum(restNum);
        // "1001" is the success code, so no message is set for it.
        if (!TextUtils.equals("1001", errCode)) {

            if (TextUtils.equals("1106", errCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_1106));
            } else if (TextUtils.equals("01001", errCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.verification_code_has_reached_upper_limit));
            } else if (TextUtils.equals("01002", errCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_01002));
            } else if (TextUtils.equals("9999", errCode)) {
                // Code "9999" uses the register variant of the message, unlike the SMS task.
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_9999_register));
            } else if (TextUtils.equals("-1", errCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.enter_phone_number_in_mainland_china));
            } else if (TextUtils.equals("-4", errCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.need_picture_verification_code));
            } else if (TextUtils.equals("-5", errCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_E5));
            } else if (TextUtils.equals("-9", errCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.passport_service_error));
            } else {
                // Any unmatched code falls back to the generic server-error text. This includes
                // "", which is what optString gives when errCode is missing.
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.internal_server_error));
            }
        }
        return entity;
    }
}
