/*
 * Fetches share details for a conference timetable. The timetable id and share type go out as
 * string parameters. On a zero "statusCode", parse copies the link, image URL, live room number,
 * meeting number and subject from the reply's data object into the entity. Any other code reports
 * the raw reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetConferenceShareInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetConferenceShareInfoTask extends BaseHttpTask<GetConferenceShareInfoEntity> {
    public String timeTableId;
    public String shareType;

    public GetConferenceShareInfoTask(String timeTableId, String shareType) {
        this.timeTableId = timeTableId;
        this.shareType = shareType;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("timeTableId", timeTableId);
        parameters.put("shareType", shareType);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_CONFERENCE_SHARE_INFO;
    }

    @Override
    public GetConferenceShareInfoEntity parse(HttpResponse response) {
        String responseData = readResponseString(response);
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseData);
        if (jsonObject == null) {
            return null;
        }
        GetConferenceShareInfoEntity entity = new GetConferenceShareInfoEntity();
        // A missing statusCode becomes Integer.MIN_VALUE, so it is reported like any other
        // failure.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);
        if (resultCode == 0) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // On success with no data object, the entity carries only the result code.
            if (dataObj == null) {
                return entity;
            }
            // optString yields an empty string for each absent field, so missing fields become ""
            // rather than null.
            entity.setLinkUrl(dataObj.optString("linkUrl"));
            entity.setImageUrl(dataObj.optString("imageUrl"));
            entity.setLiveRoomNum(dataObj.optString("liveRoomNum"));
            entity.setMeetingNumber(dataObj.optString("meetingNumber"));
            entity.setSubject(dataObj.optString("subject"));
        } else {
            reportException(responseData);
        }
        return entity;
    }

}
