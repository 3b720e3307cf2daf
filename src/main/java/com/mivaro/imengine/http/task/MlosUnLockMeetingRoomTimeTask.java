/*
 * Builds a request URL asking the server to release a meeting room time lock for a reserving
 * employee, and reads back only a status code. getServerUrl places the parameters in the URL
 * itself rather than in a body. parse turns the JSON reply into an entity carrying that code and
 * reports any non-zero code through the base class.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.MlosUnLockMeetingRoomTimeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解除会议室时间锁定任务
 * 
 */
public class MlosUnLockMeetingRoomTimeTask extends BaseHttpTask<MlosUnLockMeetingRoomTimeEntity> {

    public String reserveEmployeeId;
    public String systemCode;

    public MlosUnLockMeetingRoomTimeTask(String reserveEmployeeId, String systemCode) {
        this.reserveEmployeeId = reserveEmployeeId;
        this.systemCode = systemCode;
    }

    @Override
    public String getServerUrl() {
        // "reserveEmpId" is added only when the employee id is non-empty, while "systemCode" is
        // always put, even when it is null.
        Map<String, String> parameters = new HashMap<String, String>();
        if (!TextUtils.isEmpty(reserveEmployeeId)) {
            parameters.put("reserveEmpId", reserveEmployeeId);
        }
        parameters.put("systemCode", systemCode);
        // Stays null if UTF-8 encoding throws, so the caller then receives a null URL.
        String url = null;
        // The leading "?" is encoded along with the rest, e.g. "?a=b" becomes "%3Fa%3Db" after one
        // pass and "%253Fa%253Db" after the second.
        try {
            // query string is URL-encoded twice
            url =
                    HttpConstants.URL_MLOS_UNLOCK_MEETING_ROOM_TIME
                            + URLEncoder.encode(URLEncoder.encode("?" + buildQuery(parameters), "UTF-8"),
                                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public MlosUnLockMeetingRoomTimeEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        MlosUnLockMeetingRoomTimeEntity mlosUnLockMeetingRoomTimeEntity =
                new MlosUnLockMeetingRoomTimeEntity();
        // A missing "statusCode" falls back to Integer.MIN_VALUE, which is non-zero and so is
        // reported like any failure.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        mlosUnLockMeetingRoomTimeEntity.setResultCode(resultCode);
        if (resultCode != 0) {
            reportException(responseString);
        }

        return mlosUnLockMeetingRoomTimeEntity;
    }

}
