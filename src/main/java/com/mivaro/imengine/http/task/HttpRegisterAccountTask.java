/*
 * Registers a new account from a phone number, user name, password, operation code and optional
 * company name, adding device details to the request. It maps the reply into a
 * RegisterAccountEntity. generateParameters assembles the form, encrypting the password first, and
 * parse reads the code and the data object. parse copies the data fields whatever the code, so a
 * failed reply can still deliver its errMsg.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RegisterAccountEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册账号接口
 */
public class HttpRegisterAccountTask extends BaseHttpTask<RegisterAccountEntity> {
    public String mobile;
    public String userName;
    public String password;
    public String operationCode;
    public String companyName;

    public HttpRegisterAccountTask(String mobile, String userName, String password, String operationCode, String companyName) {
        this.mobile = mobile;
        this.userName = userName;
        this.password = password;
        this.operationCode = operationCode;
        this.companyName = companyName;
        // Set at construction, so the base task's need-login flag is already cleared before the
        // task is used.
        setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("mobile", mobile);
        result.put("userName", userName);

        // Only the encrypted form is sent; when encryption yields an empty value the
        // encryptPassword key is left out rather than sent blank.
        String encryptPassword = CommonUtils.encryptLoginPassword(password);
        if (!TextUtils.isEmpty(encryptPassword)) {
            result.put("encryptPassword", encryptPassword);
        }
        result.put("operationCode", operationCode);

        // Company name is optional; null or empty leaves the key out.
        if (!TextUtils.isEmpty(companyName)) {
            result.put("companyName", companyName);
        }

        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String imei = deviceInfo.getImei();
        // deviceNo is added only when an IMEI is available.
        if (!TextUtils.isEmpty(imei)) {
            result.put("deviceNo", imei);
        }

        String deviceDesc = deviceInfo.getModelName();
        // A missing model name falls back to Android, so deviceDesc is always present.
        result.put("deviceDesc", TextUtils.isEmpty(deviceDesc) ? "Android" : deviceDesc);

        // resource is pad when DisplayUtils.isPad returns true, otherwise mobile.
        result.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REGISTER_ACCOUNT;
    }

    @Override
    public RegisterAccountEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (null == jsonObject) {
            return null;
        }

        RegisterAccountEntity entity = new RegisterAccountEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        // The data object is read before the code check. For example, code 5 with data.errMsg set
        // gives an entity holding that message and also triggers reportException.
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (null != dataObj) {
            entity.setErrorMsg(dataObj.optString("errMsg"));
            entity.setAccount(dataObj.optString("account"));
            entity.setCompanyCode(dataObj.optString("companyCode"));
            entity.setEmployeeCode(dataObj.optString("employeeCode"));
        }

        // Any non-zero code, including the Integer.MIN_VALUE for a missing code, is reported after
        // the fields are copied.
        if (code != 0) {
            reportException(result);
        }

        return entity;
    }
}
