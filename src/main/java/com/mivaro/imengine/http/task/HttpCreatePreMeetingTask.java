/*
 * Sends a scheduled meeting, taken from a PreMeetingInfoEntity, to the create-pre-meeting endpoint
 * and reads back its ids. generateParameters turns the entity and a version number into form
 * fields, leaving out empty optional values. parse returns null for an empty or non-JSON body.
 * Otherwise it returns an entity with the code, and only code 0 adds preId, meetingId and
 * meetingNumber.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreatePreMeetingEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建预约会议请求
 */
public class HttpCreatePreMeetingTask extends BaseHttpTask<CreatePreMeetingEntity> {
    /**
     * Must be non-null when generateParameters runs, since every getter is called on it.
     */
    public PreMeetingInfoEntity preMeetingInfo;
    public int version;

    public HttpCreatePreMeetingTask(PreMeetingInfoEntity preMeetingInfo, int version) {
        this.preMeetingInfo = preMeetingInfo;
        this.version = version;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("subject", preMeetingInfo.getSubject());
        // A null or empty detail is sent as "", so the key is always present.
        params.put("detail",
                TextUtils.isEmpty(preMeetingInfo.getDetail()) ? "" : preMeetingInfo.getDetail());
        params.put("beginDate", String.valueOf(preMeetingInfo.getBeginDate()));
        params.put("endDate", String.valueOf(preMeetingInfo.getEndDate()));
        List<String> guestList = preMeetingInfo.getGuestList();
        // When the guest list is null or empty, the key is left out; otherwise the ids are
        // comma-joined, so ["a","b"] becomes "a,b".
        if (guestList != null && !guestList.isEmpty()) {
            params.put("guestList", TextUtils.join(",", guestList));
        }
        // The remind time is sent as given, including zero or negative values.
        params.put("remindTime", String.valueOf(preMeetingInfo.getRemindTime()));
        // password is included only when it is non-empty, so an unset password adds no key at all.
        if (!TextUtils.isEmpty(preMeetingInfo.getPassword())) {
            params.put("password", preMeetingInfo.getPassword());
        }
        params.put("watermark", String.valueOf(preMeetingInfo.isWatermark()));
        params.put("type", String.valueOf(preMeetingInfo.getType()));
        params.put("roomType", String.valueOf(preMeetingInfo.getRoomType()));
        params.put("mode", String.valueOf(preMeetingInfo.getMode()));
        params.put("version", String.valueOf(version));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_PRE_MEETING;
    }

    @Override
    public CreatePreMeetingEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        CreatePreMeetingEntity entity = new CreatePreMeetingEntity();
        // A missing code defaults to Integer.MIN_VALUE, which is never 0, so such replies are
        // treated as failures.
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = jsonResponse.optJSONObject("data");
            // A missing data object leaves the ids unset; keys missing inside it become "".
            if (data != null) {
                entity.setPreId(data.optString("preId"));
                entity.setMeetingId(data.optString("meetingId"));
                entity.setMeetingNumber(data.optString("meetingNumber"));
            }
        } else {
            // Failures only pass the raw body to reportException; the entity keeps just the code.
            reportException(responseString);
        }
        return entity;
    }
}
