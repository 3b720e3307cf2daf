/*
 * Requests the tag record for one report id and turns the reply into a
 * GetGroupReportInfoRspEntity. generateParameters supplies the id and a page size, getServerUrl
 * names the endpoint, and parse reads the body. Empty text, or text that parseJsonObject does not
 * turn into an object, yields null. A code of 0 copies the data object into the entity's jex, and
 * any other code goes to reportException. Transport failures go to onHttpException, which returns
 * an entity that carries only the exception code.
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
 * 根据ID获取直播间标签信息
 *
 */
public class HttpGetGroupReportByIdTask extends BaseHttpTask<GetGroupReportInfoRspEntity> {
    public final String reportId;

    public HttpGetGroupReportByIdTask(String reportId) {
        this.reportId = reportId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("reportId", reportId);
        // The page size is always sent as 1000, and callers have no way to change it.
        params.put("pageSize", "1000");//添加一个默认值
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_GROUP_REPORT_BY_ID;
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
        // A missing or non-numeric code falls back to Integer.MIN_VALUE, which is non-zero and so
        // takes the reportException branch.
        int code = json.optInt("code", Integer.MIN_VALUE);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                entity.setJex(CreateRoomReportMessageJex.parseMessageJexFromJsonBody(dataJson.toString()));
            }
        } else {
            reportException(responseStr);
        }
        return entity;
    }

    @Override
    public GetGroupReportInfoRspEntity onHttpException(HttpException e) {
        GetGroupReportInfoRspEntity messageRspEntity = new GetGroupReportInfoRspEntity();
        messageRspEntity.setStatusCode(e.getExceptionCode());
        return messageRspEntity;
    }

}
