package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetTimeTableByMeetingIdEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据会议ID获取日程信息.
 */
public class HttpGetTimeTableByMeetingIdTask extends BaseHttpTask<GetTimeTableByMeetingIdEntity> {
    /** 会议ID. */
    public String meetingId;

    public HttpGetTimeTableByMeetingIdTask(String meetingId) {
        this.meetingId = meetingId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The id is put as given. HashMap accepts a null value, so a null id reaches the map
        // unchanged.
        paramMap.put("meetingId", meetingId);
        return paramMap;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_TIMETABLE_BY_MEETING_ID;
    }

    @Override
    public GetTimeTableByMeetingIdEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (rootObj == null) {
            return null;
        }
        GetTimeTableByMeetingIdEntity result = new GetTimeTableByMeetingIdEntity();
        // This reply carries its result in statusCode rather than code. A missing value is read as
        // Integer.MIN_VALUE and reported. desc is not read.
        int resultCode = rootObj.optInt("statusCode", Integer.MIN_VALUE);
        result.setResultCode(resultCode);
        switch (resultCode) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            if (null == dataObj) {
                break;
            }
            // optString turns absent fields into empty strings, not null, so all three setters
            // always receive a string.
            String timetableId = dataObj.optString("timeTableId");
            result.setTimeTableId(timetableId);
            String kalendarId = dataObj.optString("kalendarId");
            result.setKalendarId(kalendarId);
            String origin = dataObj.optString("origin");
            result.setOrigin(origin);
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}
