/*
 * Requests an SMS verification code for a username and password without needing a login. The
 * password is sent only in encrypted form. An image verify code and uuid can be added as a pair.
 * parse marks the entity successful only for errCode "1001" and reads restNum only in that case.
 * Every other code is reported, and the known codes get a localized message.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.SendSmsVerifyCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpSendSmsVerifyCodeTask extends BaseHttpTask<SendSmsVerifyCodeEntity> {

    public String username;
    public String password;
    /**
     * These "" defaults are always replaced by the constructor arguments, which may be null.
     */
    public String verifyCode = "";
    public String uuid = "";

    public HttpSendSmsVerifyCodeTask(String username, String password, String uuid, String verifyCode) {

        this.username = username;
        this.password = password;
        this.verifyCode = verifyCode;
        this.uuid = uuid;
        // Clears the base task's need-login flag for this request.
        setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        // The plain password is never put in the map. Only the result of
        // CommonUtils.encryptLoginPassword is sent, and only when that result is non-empty.
        // Otherwise no password key is sent at all.
        String encryptPassword = CommonUtils.encryptLoginPassword(password);
        if (!TextUtils.isEmpty(encryptPassword)) {
            params.put("encryptPassword", encryptPassword);
        }
        // verifyCode and uuid are sent only together. With verifyCode set but uuid empty, neither
        // is sent, yet the check below still adds verifyCodeTypeNew.
        if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(uuid)) {
            params.put("verifyCode", verifyCode);
            params.put("uuid", uuid);
        }
        // The flag depends on verifyCode alone, not on uuid.
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verifyCodeTypeNew", String.valueOf(true));
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEND_SMS_VERIFY_CODE;
    }

    @Override
    public SendSmsVerifyCodeEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject rootJson = parseJsonObject(result);

        if (rootJson == null) {
            return null;
        }
        SendSmsVerifyCodeEntity entity = new SendSmsVerifyCodeEntity();
        // The code is read as a string so that codes with leading zeros, such as "01001", keep
        // their form.
        String errorCode = rootJson.optString("errCode");
        entity.setErrorCode(errorCode);

        if ("1001".equals(errorCode)) {
            entity.setSuccess(true);
            // restNum is read only on success, so it stays unset for failures.
            entity.setRestNum(rootJson.optInt("restNum"));
        } else {

            // Every non-success reply is reported first, including a missing errCode, which reads
            // as "".
            reportException(result);
            /* 获取短信验证码 **/
            if ("1106".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_1106));
            } else if ("01001".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.verification_code_has_reached_upper_limit));
            } else if ("01002".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_01002));
            } else if ("9999".equals(errorCode)) {
                // Here "9999" maps to the plain sms_code_error_9999 text, while the mobile task
                // uses the register variant.
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_9999));
            } else if ("-1".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_E1));
            } else if ("-2".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_E2));
            } else if ("-3".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_E3));
            } else if ("-4".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.need_picture_verification_code));
            } else if ("-5".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_E5));
            } else if ("-9".equals(errorCode)) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.passport_service_error));
            } else if ("-10".equals(errorCode)) {
                // Codes not matched by any branch leave the message unset, whereas the mobile task
                // falls back to a generic error text.
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.sms_code_error_E10));
            }
        }
        return entity;
    }
}
