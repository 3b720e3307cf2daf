/*
 * Registers a personal account from a mobile number, user name, optional verify code and password,
 * describing the device along the way. generateParameters encrypts the password and adds the IMEI,
 * model name and pad or mobile resource; parse copies errCode and errMsg without reading any
 * numeric code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PersonalAccountRegisterEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:个人账号注册接口<br>
 */
public class HttpPersonalAccountRegisterTask extends BaseHttpTask<PersonalAccountRegisterEntity> {

    public String mobile;
    public String userName;
    public String verifyCode;
    public String password;

    public HttpPersonalAccountRegisterTask(String mobile, String userName, String verifyCode, String password) {
        this.mobile = mobile;
        this.userName = userName;
        this.verifyCode = verifyCode;
        this.password = password;
        // Clears the need-login flag, as the passport login task does.
        setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("userName", userName);
        // If encryption gives null or empty, encryptPassword is omitted and the request still goes
        // out.
        String encryptedPassword = CommonUtils.encryptLoginPassword(password);
        if (!TextUtils.isEmpty(encryptedPassword)) {
            map.put("encryptPassword", encryptedPassword);
        }
        // verifyCode is optional and sent only when non-empty, while mobile and userName are
        // always put, even when null.
        if (!TextUtils.isEmpty(verifyCode)) {
            map.put("verifyCode", verifyCode);
        }
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String imei = deviceInfo.getImei();
        if (!TextUtils.isEmpty(imei)) {
            map.put("deviceNo", imei);
        }
        String modelName = deviceInfo.getModelName();
        // deviceDesc is never empty: a null or empty model name becomes "Android".
        if (TextUtils.isEmpty(modelName)) {
            modelName = "Android";
        }
        map.put("deviceDesc", modelName);
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_PERSONAL_ACCOUNT_REGISTER;
    }

    @Override
    public PersonalAccountRegisterEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            // Empty or non-JSON replies return null rather than an entity, so callers must check
            // for null before reading errCode.
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }
        PersonalAccountRegisterEntity entity = new PersonalAccountRegisterEntity();

        // Success and failure are not told apart here: both strings default to "", reportException
        // is never called, and the caller must judge the result from errCode.
        String errCode = json.optString("errCode");
        String errMsg = json.optString("errMsg");
        entity.setErrCode(errCode);
        entity.setErrMsg(errMsg);
        return entity;
    }
}
