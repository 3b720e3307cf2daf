/*
 * Sets an account password by sending the mobile number, user id, an encrypted form of the
 * password and an operation code to URL_SET_PASSWORD, together with device details. The
 * constructor calls setNeedLogin(false) on the task. The reply's data object supplies an error
 * message and the account, company and employee codes, and these are read whatever the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SetPasswordEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpSetPasswordTask extends BaseHttpTask<SetPasswordEntity> {

    public String mobile;
    public String userId;
    /**
     * Held in plain form here; only the result of CommonUtils.encryptLoginPassword is put into the
     * request.
     */
    public String password;
    public String operationCode;

    public HttpSetPasswordTask(String mobile, String userId, String password, String operationCode) {
        this.mobile = mobile;
        this.userId = userId;
        this.password = password;
        this.operationCode = operationCode;
        this.setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("userId", userId);
        params.put("encryptPassword", CommonUtils.encryptLoginPassword(password));
        params.put("operationCode", operationCode);
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String imei = deviceInfo.getImei();
        // When no IMEI is available, deviceNo is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(imei)) params.put("deviceNo", imei);
        String modelName = deviceInfo.getModelName();
        // Falls back to the text "Android" when the model name is empty.
        params.put("deviceDesc", TextUtils.isEmpty(modelName) ? "Android" : modelName);
        // The resource is "pad" on a device DisplayUtils treats as a pad, and otherwise "mobile".
        params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SET_PASSWORD;
    }

    @Override
    public SetPasswordEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if(TextUtils.isEmpty(responseStr)) return null;
        JSONObject json = parseJsonObject(responseStr);
        if(json == null) return null;
        SetPasswordEntity entity = new SetPasswordEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // Data is read before the code is checked, so errMsg and the identity fields are filled on
        // failure replies too.
        JSONObject data = json.optJSONObject("data");
        if(data != null) {
            entity.setErrorMsg(data.optString("errMsg"));
            entity.setAccount(data.optString("account"));
            entity.setCompanyCode(data.optString("companyCode"));
            entity.setEmployeeCode(data.optString("employeeCode"));
        }
        if(code != 0){
            reportException(responseStr);
        }
        return entity;
    }
}
