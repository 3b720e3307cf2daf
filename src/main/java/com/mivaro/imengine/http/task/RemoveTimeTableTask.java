/*
 * Deletes a schedule entry, sending its id, a numeric delete scope and the checked date stamp as
 * form parameters. parse stores both the reply's "statusCode" and its "responseCode" and reports
 * any non-zero status. An empty or non-JSON reply gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveTimeTableEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除日程任务
 * 
 */
public class RemoveTimeTableTask extends BaseHttpTask<RemoveTimeTableEntity> {
    public int timeTableId;
    public int deleteScope;
    public long currentCheckDateStamp;

    public RemoveTimeTableTask(int timeTableId, int deleteScope, long currentCheckDateStamp) {
        this.timeTableId = timeTableId;
        this.deleteScope = deleteScope;
        this.currentCheckDateStamp = currentCheckDateStamp;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The entry id is sent under the key "id", not "timeTableId".
        parameters.put("id", String.valueOf(timeTableId));
        parameters.put("deleteScope", String.valueOf(deleteScope));
        // The long stamp is sent as its decimal string with no unit conversion.
        parameters.put("currentCheckDateStamp", String.valueOf(currentCheckDateStamp));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_TIME_TABLE;
    }

    @Override
    public RemoveTimeTableEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        RemoveTimeTableEntity removeTimeTableEntity = new RemoveTimeTableEntity();
        // An absent "statusCode" becomes Integer.MIN_VALUE, so it is reported.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        removeTimeTableEntity.setResultCode(resultCode);
        // "responseCode" falls back to 0 when absent and is stored whatever the status.
        removeTimeTableEntity.setResponseCode(jsonObject.optInt("responseCode", 0));
        if (resultCode != 0) {
            reportException(responseString);
        }

        return removeTimeTableEntity;
    }

}
