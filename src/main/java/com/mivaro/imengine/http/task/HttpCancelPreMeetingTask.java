/*
 * Cancels a pre-scheduled meeting on the server. meetingId and version are posted as strings to
 * HttpConstants.URL_CANCEL_PRE_MEETING, and parse reduces the JSON reply to a
 * CancelPreMeetingEntity carrying only the result code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CancelPreMeetingEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCancelPreMeetingTask extends BaseHttpTask<CancelPreMeetingEntity> {

    public String meetingId;
    public int version;

    public HttpCancelPreMeetingTask(String meetingId, int version) {
        this.meetingId = meetingId;
        this.version = version;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CANCEL_PRE_MEETING;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("meetingId", meetingId);
        parameters.put("version", String.valueOf(version));

        return parameters;
    }

    @Override
    public CancelPreMeetingEntity parse(HttpResponse response) {
        // Returns null for an empty or unparseable body; once a JSON object is parsed, an entity
        // is always returned, whatever the code.
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        CancelPreMeetingEntity entity = new CancelPreMeetingEntity();

        // Integer.MIN_VALUE stands in for a missing or non-numeric code, so such a reply counts as
        // a failure and its raw body is reported.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseStr);
        }

        return entity;
    }
}
