/*
 * Sends a record id with an employee's code and name to the join-timetable endpoint. The reply's
 * statusCode is then stored in an entity, and any nonzero value is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.JoinTimeTableEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JoinTimeTableTask extends BaseHttpTask<JoinTimeTableEntity> {
    /**
     * Sent under the key "id" as a decimal string, for example 42 becomes "42".
     */
    public int recordId;
    public String employeeCode;
    public String employeeName;

    public JoinTimeTableTask(int recordId, String employeeCode, String employeeName) {
        this.recordId = recordId;
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(recordId));
        map.put("employeeCode", employeeCode);
        map.put("employeeName", employeeName);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_JOIN_TIME_TABLE;
    }

    @Override
    public JoinTimeTableEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        JoinTimeTableEntity entity = new JoinTimeTableEntity();
        // This endpoint reports its result under statusCode rather than code. A missing value
        // gives Integer.MIN_VALUE, which is treated as a failure.
        int resultCode = jsonObj.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);

        if (resultCode != 0) {
            reportException(json);
        }

        return entity;
    }
}
