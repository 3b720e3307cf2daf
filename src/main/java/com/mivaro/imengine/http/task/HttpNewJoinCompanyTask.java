/*
 * Joins a company with an invitation code and the user's password, returning the new user's id
 * when the server accepts. The password is encrypted by CommonUtils.encryptLoginPassword before
 * sending; parse stores the reply's code and, on 0, the userId from the data object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.NewJoinCompanyEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:通过邀请码新加入企业接口<br>
 */
public class HttpNewJoinCompanyTask extends BaseHttpTask<NewJoinCompanyEntity> {

    public String inviteCode;
    public String password;

    public HttpNewJoinCompanyTask(String inviteCode, String password) {
        this.inviteCode = inviteCode;
        this.password = password;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("inviteCode", inviteCode);
        // If encryption yields null or empty, encryptPassword is left out and only inviteCode is
        // sent.
        String encryptedPassword = CommonUtils.encryptLoginPassword(password);
        if (!TextUtils.isEmpty(encryptedPassword)) {
            map.put("encryptPassword", encryptedPassword);
        }
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_NEW_JOIN_COMPANY;
    }

    @Override
    public NewJoinCompanyEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }
        NewJoinCompanyEntity entity = new NewJoinCompanyEntity();

        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (null != data) {
                // optString gives "" when userId is absent, so a successful entity may hold an
                // empty id.
                String userId = data.optString("userId");
                entity.setUserId(userId);
            }
        }
        // Codes 0 through 4 come back without a report; for example 3 returns an entity with code
        // 3 and no userId, while 5, or a missing code read as Integer.MIN_VALUE, also triggers
        // reportException.
        if (code != 0 && code != 1
                && code != 2 && code != 3
                && code != 4) {
            reportException(content);
        }
        return entity;
    }
}
