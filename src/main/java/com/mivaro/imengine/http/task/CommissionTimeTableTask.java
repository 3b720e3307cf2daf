/*
 * Sends a timetable's commission settings as one JSON body: the table id, the date stamp being
 * checked, the list of commissioners and the acting employee. parse only records the reply's
 * "statusCode" and reports the raw reply when that code is non-zero. No data fields are read from
 * the reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.CommissionTimeTableEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 委托时间表
 */
public class CommissionTimeTableTask extends BaseHttpTask<CommissionTimeTableEntity> {

    public int tableId;
    public long currentCheckDateStamp;
    public ArrayList<CalendarParticipantEntity> commissioners;
    public String employeeId;
    public String employeeName;

    public CommissionTimeTableTask(int tableId, long currentCheckDateStamp, ArrayList<CalendarParticipantEntity> commissioners,
                                   String employeeId, String employeeName) {
        this.tableId = tableId;
        this.currentCheckDateStamp = currentCheckDateStamp;
        this.commissioners = commissioners;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
    }

    @Override
    public JSONObject generateJsonParameters() {
        JSONObject object = new JSONObject();
        try {
            // The numeric id and stamp are sent as JSON strings, e.g. tableId 12 becomes "12", not
            // 12.
            object.put("id", String.valueOf(tableId));
            object.put("currentCheckDateStamp", String.valueOf(currentCheckDateStamp));
            // commissionerList is always written: a null or empty list gives [], and each
            // commissioner becomes an object holding only employeeId and employeeName.
            JSONArray array = new JSONArray();
            if (commissioners != null && !commissioners.isEmpty()) {
                for (CalendarParticipantEntity p : commissioners) {
                    JSONObject o = new JSONObject();
                    o.put("employeeId", p.getEmployeeId());
                    o.put("employeeName", p.getEmployeeName());
                    array.put(o);
                }
            }
            object.put("commissionerList", array);
            // The top-level employeeId and employeeName describe the requester, apart from the
            // commissioners; JSONObject.put drops a key whose value is null.
            object.put("employeeId", employeeId);
            object.put("employeeName", employeeName);
        } catch (JSONException e) {
            // A JSONException is only printed; the partly filled object is still returned.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_COMMISSION_TIME_TABLE;
    }

    @Override
    public CommissionTimeTableEntity parse(HttpResponse response) {
        String responseData = readResponseString(response);
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        JSONObject object = parseJsonObject(responseData);
        if (object == null) {
            return null;
        }
        CommissionTimeTableEntity entity = new CommissionTimeTableEntity();
        // This endpoint's result key is "statusCode", not "code"; a missing key gives
        // Integer.MIN_VALUE and is reported.
        int resultCode = object.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);
        if (resultCode != 0) {
            reportException(responseData);
        }
        return entity;
    }

}
