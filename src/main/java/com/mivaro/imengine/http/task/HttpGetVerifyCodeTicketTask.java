/*
 * Fetches a verification-code ticket for a given id without needing a login. The constructor's
 * logId is sent as the uuid parameter. On code 0, parse copies the ticket from the top level of
 * the reply into a GetVerifyCodeTicketEntity; any other code is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证码票据获取
 **/
public class HttpGetVerifyCodeTicketTask extends BaseHttpTask<GetVerifyCodeTicketEntity> {

    /**
     * Final and set only in the constructor, so the parameter sent cannot change after the task is
     * built.
     */
    public final String uuid;

    public HttpGetVerifyCodeTicketTask(String logId) {
        uuid = logId;
        setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("uuid", uuid);
        return parameter;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VERIFY_CODE_TICKET;
    }

    @Override
    public GetVerifyCodeTicketEntity parse(HttpResponse httpResponse) {
        // read response string
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // parse json object
        JSONObject jo = parseJsonObject(responseString);
        if (jo == null) {
            return null;
        }

        // create entity
        GetVerifyCodeTicketEntity entity = new GetVerifyCodeTicketEntity();
        // A missing code becomes Integer.MIN_VALUE, which fails the check below and leads to a
        // report.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // 验证码票据
            String verifyCodeTicket = jo.optString("verifyCodeTicket");
            // Unlike the other tasks, the ticket is read from the reply's top level, not from a
            // data object. A missing key gives "" rather than null.
            entity.setVerifyCodeTicket(verifyCodeTicket);
        } else {
            // 异常上报
            reportException(responseString);
        }
        return entity;
    }
}
