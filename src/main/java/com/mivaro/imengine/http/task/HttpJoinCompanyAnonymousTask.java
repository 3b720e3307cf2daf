/*
 * Registers a user into a company through an invite code without a login. It sends mobile, name,
 * an encrypted password, a verification code and device details. It then reads the result code
 * and, on success, the new userId. An empty or non-JSON body gives null. Codes 0 to 5 and 7 pass
 * silently, while any other code, including a missing one, is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.JoinCompanyAnonymousEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入企业号请求(匿名)
 */
public class HttpJoinCompanyAnonymousTask extends BaseHttpTask<JoinCompanyAnonymousEntity> {

    public String inviteCode;
    public String mobile;
    public String userName;
    public String password;
    public String operationCode;

    public HttpJoinCompanyAnonymousTask(String inviteCode, String mobile, String userName,
                                        String password, String operationCode) {
        super();
        this.inviteCode = inviteCode;
        this.mobile = mobile;
        this.userName = userName;
        this.password = password;
        this.operationCode = operationCode;
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_JOIN_COMPANY_ANONYMOUS;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("inviteCode", inviteCode);
        dataMap.put("mobile", mobile);
        dataMap.put("userName", userName);
        // 加密登录密码
        String encryptPassword = CommonUtils.encryptLoginPassword(password);
        // The password is only ever sent in encrypted form under "encryptPassword"; if
        // CommonUtils.encryptLoginPassword returns null or empty, the key is omitted rather than
        // sent blank.
        if (!TextUtils.isEmpty(encryptPassword))
            dataMap.put("encryptPassword", encryptPassword);
        // 验证码
        dataMap.put("operationCode", operationCode);
        // 设备信息
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String imei = deviceInfo.getImei();
        // deviceNo is optional and left out when no IMEI is available.
        if (!TextUtils.isEmpty(imei)) dataMap.put("deviceNo", imei);
        String deviceDesc = deviceInfo.getModelName();
        // deviceDesc is always sent, falling back to "Android" when the model name is empty.
        if (TextUtils.isEmpty(deviceDesc)) deviceDesc = "Android";
        dataMap.put("deviceDesc", deviceDesc);
        // 客户端类型：mobile/pad
        dataMap.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return dataMap;
    }

    @Override
    public JoinCompanyAnonymousEntity parse(HttpResponse response) {
        // 获取返回值
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) return null;
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) return null;

        // 创建Entity对象
        JoinCompanyAnonymousEntity entity = new JoinCompanyAnonymousEntity();
        // 返回值code
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // userId is read only for code 0 and only when a "data" object is present; otherwise it
        // stays unset on the entity.
        if (code == 0) {
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                String userId = dataJsonObject.optString("userId");
                entity.setUserId(userId);
            }
        }
        // Codes 0 through 5 and 7 are not reported, so 6 and the Integer.MIN_VALUE default for a
        // missing code both reach reportException. For example, code 3 is stored on the entity
        // without a report.
        if (code != 0 && code != 1 && code != 2 && code != 3
                && code != 4 && code != 5 && code != 7) {
            reportException(responseString);
        }
        return entity;
    }
}
