/*
 * Locks a meeting room for a time range in a given city, sending all parameters in the URL. The
 * reply is read only for statusCode, plus a message when the lock fails.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.MlosLockMeetingRoomTimeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MlosLockMeetingRoomTimeTask extends BaseHttpTask<MlosLockMeetingRoomTimeEntity> {
    public String reserveEmpId;
    public int roomId;
    public String cityName;
    public long dateLeft;
    public long dateRight;
    public String cityId;

    /**
     * 锁定会议室
     *
     * @param reserveEmpId 预定人域账号
     * @param roomId 会议室id
     * @param cityName 城市名称
     * @param dateLeft 时间范围起点
     * @param dateRight 时间范围终点
     * @param cityId 城市id
     */
    public MlosLockMeetingRoomTimeTask(String reserveEmpId, int roomId, String cityName, long dateLeft, long dateRight, String cityId) {
        this.reserveEmpId = reserveEmpId;
        this.roomId = roomId;
        this.cityName = cityName;
        this.dateLeft = dateLeft;
        this.dateRight = dateRight;
        this.cityId = cityId;
    }

    @Override
    public String getServerUrl() {
        Map<String, String> params = new HashMap<>();
        // Only reserveEmpId is optional. The room id, the city name and id, and both range bounds
        // are always put into the query, even when the city values are null.
        if (!TextUtils.isEmpty(reserveEmpId)) {
            params.put("reserveEmpId", reserveEmpId);
        }
        params.put("roomId", String.valueOf(roomId));
        params.put("cityName", cityName);
        // The range uses the same actualDateLeft and actualDateRight keys as the timetable
        // listing.
        params.put("actualDateLeft", String.valueOf(dateLeft));
        params.put("actualDateRight", String.valueOf(dateRight));
        params.put("cityId", cityId);
        try {
            // The query is double URL-encoded and appended directly, so an "&" between parameters
            // reaches the server as "%2526".
            return HttpConstants.URL_MLOS_LOCK_MEETING_ROOM_TIME + URLEncoder.encode(URLEncoder.encode("?" + buildQuery(params), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A null URL is returned only when UTF-8 encoding throws.
            return null;
        }
    }

    @Override
    public MlosLockMeetingRoomTimeEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        MlosLockMeetingRoomTimeEntity entity = new MlosLockMeetingRoomTimeEntity();
        int resultCode = jsonObj.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);

        // Success carries only the result code. Any other value, including Integer.MIN_VALUE when
        // statusCode is missing, also records the server's message and reports the raw JSON.
        if (resultCode != 0) {
            entity.setMessage(jsonObj.optString("message"));
            reportException(json);
        }

        return entity;
    }
}
