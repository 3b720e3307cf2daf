/*
 * Checks a meeting room's booking at a given time. Its parameters are packed into the URL itself
 * rather than into a form body. parse reads statusCode and, on success, copies the name, start
 * time, end time and title from the data object into the entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.MlosCheckMeetingRoomTimeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MlosCheckMeetingRoomTimeTask extends BaseHttpTask<MlosCheckMeetingRoomTimeEntity> {
    public int roomId;
    public long actualDate;
    public String reserveEmpId;

    public MlosCheckMeetingRoomTimeTask(int roomId, long actualDate, String reserveEmpId) {
        this.roomId = roomId;
        this.actualDate = actualDate;
        this.reserveEmpId = reserveEmpId;
    }

    @Override
    public String getServerUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("rmId", String.valueOf(roomId));
        params.put("actualDate", String.valueOf(actualDate));
        // reserveEmpId is left out of the query when it is null or empty; the room id and date are
        // always included.
        if (!TextUtils.isEmpty(reserveEmpId)) {
            params.put("reserveEmpId", reserveEmpId);
        }
        
        try {
            // The query string, prefixed with "?", is URL-encoded twice before being appended. For
            // example, "?" becomes "%3F" and then "%253F", and "=" ends up as "%253D". The result
            // is concatenated directly onto the base URL.
            return HttpConstants.URL_MLOS_CHECK_MEETING_ROOM_TIME + URLEncoder.encode(URLEncoder.encode("?" + buildQuery(params), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The method returns a null URL only if UTF-8 is unsupported, and every Java platform
            // is required to provide UTF-8.
            return null;
        }
    }

    @Override
    public MlosCheckMeetingRoomTimeEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        MlosCheckMeetingRoomTimeEntity entity = new MlosCheckMeetingRoomTimeEntity();
        int resultCode = jsonObj.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);

        if (resultCode == 0) { // 成功
            JSONObject dataObject = jsonObj.optJSONObject("data");
            // On success without a data object, the entity holds only the result code.
            if (dataObject == null) {
                return entity;
            }
            entity.setName(dataObject.optString("name"));
            // Missing times become 0 and missing strings become "" through optLong and optString.
            entity.setStartTime(dataObject.optLong("startTime"));
            entity.setEndTime(dataObject.optLong("endTime"));
            entity.setTitle(dataObject.optString("title"));
        } else {
            // The failure path stores no message, only the code, and then reports the raw JSON.
            reportException(json);
        }

        return entity;
    }
}
