/*
 * Fetches the details of a booked meeting, 预约中详情, by meetingId and maps the reply into a
 * GetPreMeetingInfoEntity. generateParameters sends the meetingId. parse stores the code, and on
 * code 0 it passes the "data" object to HttpEntityResolver.parsePreMeetingInfoEntity. Other codes
 * are reported with the raw body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetPreMeetingInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取预约中详情信息
 *
 */
public class HttpGetPreMeetingInfoTask extends BaseHttpTask<GetPreMeetingInfoEntity> {
    public String meetingId;

    /**
     * The meeting id is stored unchanged and is read only when the parameters are built.
     */
    public HttpGetPreMeetingInfoTask(String meetingId) {
        this.meetingId = meetingId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // A null meetingId is kept in the map as a null value.
        map.put("meetingId", meetingId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_PRE_MEETING_INFO;
    }

    @Override
    public GetPreMeetingInfoEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            // An empty or non-object body gives a null result, so callers must check for null.
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        // Integer.MIN_VALUE stands in for a missing code and never equals 0, so such replies are
        // reported.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        GetPreMeetingInfoEntity getPreMeetingInfo = new GetPreMeetingInfoEntity();
        getPreMeetingInfo.setCode(code);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            if (null != dataJson) {
                // The resolver builds the nested info from the whole "data" object. If "data" is
                // absent, the info stays unset.
                getPreMeetingInfo.setPreMeetingInfo(HttpEntityResolver.parsePreMeetingInfoEntity(dataJson));
            }
        } else {
            // The entity is still returned after reporting, carrying only the non-zero code.
            reportException(responseRaw);
        }
        return getPreMeetingInfo;
    }
}
