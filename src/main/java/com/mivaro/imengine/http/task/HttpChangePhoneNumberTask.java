/*
 * Changes the phone number bound to an account without needing a login. user, password, the new
 * mobile, the SMS code and flag are posted to HttpConstants.URL_CHANGE_PHONE_NUMBER, with sceneId
 * fixed at 2. The constructor calls setNeedLogin(false) before the fields are set, and parse
 * reduces the reply to a ChangePhoneNumberEntity holding the result code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ChangePhoneNumberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpChangePhoneNumberTask extends BaseHttpTask<ChangePhoneNumberEntity> {

    public String user;
    public String password;
    public String mobile;
    /**
     * This is the code sent in the request; the local code in parse is the server's result code
     * and shadows this field there.
     */
    public String code;
    public int flag;

    public HttpChangePhoneNumberTask(String user, String password,
                                     String mobile, String code, int flag) {
        setNeedLogin(false);

        this.user = user;
        this.password = password;
        this.mobile = mobile;
        this.code = code;
        this.flag = flag;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHANGE_PHONE_NUMBER;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("user", user);
        // The password goes through CommonUtils.encryptLoginPassword before it is put, so the map
        // never holds the value as given.
        parameters.put("password", CommonUtils.encryptLoginPassword(password));
        parameters.put("mobile", mobile);
        parameters.put("code", code);
        parameters.put("flag", String.valueOf(flag));
        // sceneId is fixed at 2 for this request, whereas HttpCheckMobileRegisterTask sends 1.
        parameters.put("sceneId", String.valueOf(2));

        return parameters;
    }

    @Override
    public ChangePhoneNumberEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        ChangePhoneNumberEntity entity = new ChangePhoneNumberEntity();

        // A missing or non-numeric code becomes Integer.MIN_VALUE and is reported below.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseStr);
        }

        return entity;
    }
}
