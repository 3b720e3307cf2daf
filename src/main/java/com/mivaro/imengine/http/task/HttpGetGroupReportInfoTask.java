/*
 * Requests the tag record for one session id and returns it as a GetGroupReportInfoRspEntity.
 * parse returns null for an empty body or when parseJsonObject yields null. When the code is 0 it
 * fills the jex from the data object, and for any other code it calls reportException.
 * onHttpException turns a transport failure into an entity that holds only the exception code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetGroupReportInfoRspEntity;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取直播间标签信息
 *
 */
public class HttpGetGroupReportInfoTask extends BaseHttpTask<GetGroupReportInfoRspEntity> {
    public final String sessionId;

    public HttpGetGroupReportInfoTask(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", sessionId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_GROUP_REPORT_INFO;
    }

    @Override
    public GetGroupReportInfoRspEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseStr);
        if (json == null) {
            return null;
        }
        GetGroupReportInfoRspEntity entity = new GetGroupReportInfoRspEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is non-zero and so is
        // reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                // The data object is turned back into text because the jex parser is given a
                // string. Without a data object the jex is left unset.
                entity.setJex(CreateRoomReportMessageJex.parseMessageJexFromJsonBody(dataJson.toString()));
            }
        } else {
            reportException(responseStr);
        }
        return entity;
    }

    @Override
    public GetGroupReportInfoRspEntity onHttpException(HttpException e) {
        // This path sets only the status code and never sets a jex.
        GetGroupReportInfoRspEntity messageRspEntity = new GetGroupReportInfoRspEntity();
        messageRspEntity.setStatusCode(e.getExceptionCode());
        return messageRspEntity;
    }

}
