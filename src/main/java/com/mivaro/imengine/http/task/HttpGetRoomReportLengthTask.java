/*
 * Reads the length figures of a meeting summary (title, summary, content) from the reply into a
 * GetRoomReportLengthEntity. The task adds no parameters of its own and only overrides the URL and
 * parse steps. parse returns null for an empty or unparsable body, and otherwise an entity with
 * its code set.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetRoomReportLengthEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * 获取会议纪要长度信息
 */
public class HttpGetRoomReportLengthTask extends BaseHttpTask<GetRoomReportLengthEntity>{

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_GROUP_REPORT_LENGTH;
    }

    @Override
    public GetRoomReportLengthEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }
        GetRoomReportLengthEntity gettedEntity = new GetRoomReportLengthEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if (code == 0) { // 请求成功
            JSONObject dataJSONObj = responseJSONObj.optJSONObject("data");
            if (dataJSONObj != null) {
                // Each length defaults explicitly to 0, so a reply with "data" but no length
                // fields gives three zeros.
                gettedEntity.setTitleLength(dataJSONObj.optInt("titleLength", 0));
                gettedEntity.setSummaryLength(dataJSONObj.optInt("summaryLength", 0));
                gettedEntity.setContentLength(dataJSONObj.optInt("contentLength", 0));
            }
        } else { //请求失败
            // Same failure path as the sibling tasks: any code other than 0 reports the raw body.
            reportException(responseStr);
        }
        return gettedEntity;
    }
}
