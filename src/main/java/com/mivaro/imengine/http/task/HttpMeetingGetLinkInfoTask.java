/*
 * Resolves a meeting share id into link details. generateParameters sends the share id and
 * getServerUrl names the endpoint. parse returns null for an empty or unparsable reply. Otherwise
 * it returns a MeetingGetLinkInfoEntity with the code and, for code 0 with a "data" object, the
 * meeting id, status and the server's "errorMessage".
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.MeetingGetLinkInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpMeetingGetLinkInfoTask extends BaseHttpTask<MeetingGetLinkInfoEntity> {
    public String shareId;

    public HttpMeetingGetLinkInfoTask(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("shareId", shareId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MEETING_GET_LINK_INFO;
    }

    @Override
    public MeetingGetLinkInfoEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        MeetingGetLinkInfoEntity entity = new MeetingGetLinkInfoEntity();
        // A missing "code" becomes Integer.MIN_VALUE, so the reply is reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // Absent keys give "" for the strings and 0 for status, not null.
                entity.setMeetingId(data.optString("meetingId"));
                entity.setStatus(data.optInt("status"));
                entity.setMessage(data.optString("errorMessage"));
            }
        } else {
            reportException(string);
        }
        return entity;
    }
}
