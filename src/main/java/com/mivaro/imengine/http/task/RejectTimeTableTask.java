/*
 * Tells the server that an employee declines a schedule entry, sending the entry id and the
 * employee's code and name as form parameters. parse returns null for an empty or non-JSON reply.
 * Otherwise it returns an entity holding "statusCode" and reports any non-zero code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RejectTimeTableEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拒绝日程任务
 * 
 */
public class RejectTimeTableTask extends BaseHttpTask<RejectTimeTableEntity> {
    public int timeTableId;
    public String employeeCode;
    public String employeeName;

    public RejectTimeTableTask(int timeTableId, String employeeCode, String employeeName) {
        this.timeTableId = timeTableId;
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The entry id travels under the key "id" as a decimal string, e.g. 17 becomes "17".
        parameters.put("id", String.valueOf(timeTableId));
        // Code and name are placed in the map as given, with no empty check.
        parameters.put("employeeCode", employeeCode);
        parameters.put("employeeName", employeeName);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REJECT_TIME_TABLE;
    }

    @Override
    public RejectTimeTableEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        RejectTimeTableEntity rejectTimeTableEntity = new RejectTimeTableEntity();
        // An absent "statusCode" becomes Integer.MIN_VALUE, which is non-zero and so reported.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        rejectTimeTableEntity.setResultCode(resultCode);
        if (resultCode != 0) {
            reportException(responseString);
        }

        return rejectTimeTableEntity;
    }

}
