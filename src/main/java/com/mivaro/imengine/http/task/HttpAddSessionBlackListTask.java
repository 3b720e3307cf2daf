/*
 * Puts a user on the session blacklist and returns the reply code and message. The single userId
 * is the only parameter. parse counts three codes as non-failures: 0 and the two constants
 * declared here. For those it stores the msg field, and any other code is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddSessionBlackListEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加到会话黑名单
 */

public class HttpAddSessionBlackListTask extends BaseHttpTask<AddSessionBlackListEntity> {

    public String userId;
    /**
     * Codes 2 and 1 are accepted alongside 0 in parse; both skip reportException.
     */
    private static final int CAT_NOT_APART_INPUT = 2;
    private static final int CAT_NOT_APART_SESSION = 1;

    public HttpAddSessionBlackListTask(String userId) {
        super();
        this.userId = userId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userId", userId);

        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_SESSION_BLACKLIST;
    }

    @Override
    public AddSessionBlackListEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        AddSessionBlackListEntity entity = new AddSessionBlackListEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // For example, code 2 stores msg and reports nothing, while code 5 or the default
        // Integer.MIN_VALUE is reported and the message stays unset. optString gives an empty
        // string when msg is absent.
        if (code == 0
                || code == CAT_NOT_APART_INPUT
                || code == CAT_NOT_APART_SESSION) {
            String msg = jsonObject.optString("msg");
            entity.setMsg(msg);
        } else {
            reportException(responseString);
        }

        return entity;
    }

}
