/*
 * Builds the edit request for a scheduled meeting. Fields of a PreMeetingInfoEntity, the added and
 * removed guests, a password, a watermark flag and a version are turned into string parameters for
 * URL_UPDATE_PRE_MEETING. The reply becomes an UpdatePreMeetingEntity with its code, plus the
 * server's errorMessage when the code is not 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.UpdatePreMeetingEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预会议编辑
 */
public class HttpUpdatePreMeetingTask extends BaseHttpTask<UpdatePreMeetingEntity> {

    public PreMeetingInfoEntity preMeetingInfo;
    public List<String> addGuestList;
    public List<String> delGuestList;
    public int preMeetingVersion;

    public HttpUpdatePreMeetingTask(PreMeetingInfoEntity preMeetingInfo,
                                    List<String> addGuestList,
                                    List<String> delGuestList,
                                    int preMeetingVersion) {
        this.preMeetingInfo = preMeetingInfo;
        this.addGuestList = addGuestList;
        this.delGuestList = delGuestList;
        this.preMeetingVersion = preMeetingVersion;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("preId", preMeetingInfo.getPreId());
        params.put("subject", preMeetingInfo.getSubject());
        // A null or empty detail becomes an empty string.
        params.put("detail", TextUtils.isEmpty(preMeetingInfo.getDetail()) ? "" : preMeetingInfo.getDetail());
        params.put("beginDate", String.valueOf(preMeetingInfo.getBeginDate()));
        params.put("endDate", String.valueOf(preMeetingInfo.getEndDate()));
        // Unlike the live-edit task, a null or empty guest list leaves its key out altogether; a
        // non-empty list is sent comma-joined, e.g. [a, b] as "a,b".
        if (addGuestList != null && !addGuestList.isEmpty()) {
            params.put("addGuestList", TextUtils.join(",", addGuestList));
        }
        if (delGuestList != null && !delGuestList.isEmpty()) {
            params.put("delGuestList", TextUtils.join(",", delGuestList));
        }
        // Any remindTime of 0 or less is replaced with -1; positive values go out as their text.
        if (preMeetingInfo.getRemindTime() > 0) {
            params.put("remindTime", String.valueOf(preMeetingInfo.getRemindTime()));
        } else {
            params.put("remindTime", "-1");
        }
        // The password is put in as returned, null included, since HashMap accepts null values;
        // watermark goes out as true or false.
        params.put("password", preMeetingInfo.getPassword());
        params.put("watermark", String.valueOf(preMeetingInfo.isWatermark()));
        params.put("version", String.valueOf(preMeetingVersion));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_PRE_MEETING;
    }

    @Override
    public UpdatePreMeetingEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        UpdatePreMeetingEntity entity = new UpdatePreMeetingEntity();

        //解析返回码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            // Only failures get a message; a missing errorMessage key yields an empty string.
            entity.setMessage(jsonObject.optString("errorMessage"));
            reportException(responseString);
        }

        return entity;
    }
}
