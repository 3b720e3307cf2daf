/*
 * Looks up a meeting by its number and password and maps the reply into a
 * GetMeetingInfoByNumberEntity. generateParameters sends both values as given. parse returns null
 * for an empty or non-object body and sets the code. On code 0 it copies meetingId, subject, type,
 * mode and roomType from data; other codes go to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMeetingInfoByNumberEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGetMeetingInfoByNumberTask extends BaseHttpTask<GetMeetingInfoByNumberEntity> {

    public String meetingNumber;
    public String password;

    public HttpGetMeetingInfoByNumberTask(String meetingNumber, String password) {
        this.meetingNumber = meetingNumber;
        this.password = password;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("meetingNumber", meetingNumber);
        // Neither value is checked or defaulted here, so a null or empty one is put into the map
        // as it stands.
        params.put("password", password);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_MEETING_INFO_BY_NUMBER;
    }

    @Override
    public GetMeetingInfoByNumberEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        GetMeetingInfoByNumberEntity entity = new GetMeetingInfoByNumberEntity();
        // Integer.MIN_VALUE as the fallback sends a reply with no code to reportException rather
        // than treating it as success.
        int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                // resolve response data
                entity.setMeetingId(data.optString("meetingId"));
                // Missing keys become "" for the strings and 0 for type, mode and roomType, so a
                // data object with only meetingId still gives an entity with zeroed numbers.
                entity.setSubject(data.optString("subject"));
                entity.setType(data.optInt("type"));
                entity.setMode(data.optInt("mode"));
                entity.setRoomType(data.optInt("roomType"));
            }
        } else {
            reportException(entityString);
        }
        return entity;
    }

}
