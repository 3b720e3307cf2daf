/*
 * Asks the server which days in a range have calendar entries for a user, and turns the reply into
 * a list of Date objects. generateParameters sends the user, the range bounds as decimal strings
 * and the device time zone. On a zero status code, parse reads the "data" array of "yyyy-MM-dd"
 * strings; any other code is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryCalendarDaysEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询有日历的天数任务
 * 
 */
public class QueryCalendarDaysTask extends BaseHttpTask<QueryCalendarDaysEntity> {
    public String userId;
    public long startDate;
    public long endDate;

    public QueryCalendarDaysTask(String userId, long startDate, long endDate) {
        this.userId = userId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", userId);
        parameters.put("startDate", String.valueOf(startDate));
        parameters.put("endDate", String.valueOf(endDate));
        // The time zone comes from the device when the parameters are built, not from the range
        // values.
        parameters.put("timeZone",CommonUtils.getTimeZone());
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_CALENDAR_DAYS;
    }

    @Override
    public QueryCalendarDaysEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        QueryCalendarDaysEntity queryCalendarDaysEntity = new QueryCalendarDaysEntity();
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        queryCalendarDaysEntity.setResultCode(resultCode);
        if (resultCode == 0) {
            // "data" is read as a JSON array; an absent or null value yields no dates.
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray == null) {
                // The entity keeps its zero status but gets no date list, and nothing is reported.
                return queryCalendarDaysEntity;
            }

            ArrayList<Date> dateList = new ArrayList<Date>();
            // The formatter uses the device's default time zone, so each Date is midnight of that
            // day in that zone. Parsing is lenient by default, so an out-of-range day rolls
            // forward instead of failing.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < dataArray.length(); i++) {
                // optString yields "" for a missing element, which then fails to parse and is
                // skipped.
                String dateStr = dataArray.optString(i);
                try {
                    dateList.add(sd.parse(dateStr));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Set even when empty, e.g. when every entry failed to parse.
            queryCalendarDaysEntity.setDateList(dateList);
        } else {
            reportException(responseString);
        }

        return queryCalendarDaysEntity;
    }

}
