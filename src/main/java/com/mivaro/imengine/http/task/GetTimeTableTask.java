/*
 * Fetches one timetable entry from the server and turns the JSON reply into a GetTimeTableEntity.
 * The constructor stores the ids that generateParameters sends, and getServerUrl picks the
 * endpoint. parse reads the reply: the statusCode field decides success, the schedule and the
 * participant objects go to HttpEntityResolver, and the remaining flags, names and online-meeting
 * fields are copied one by one. A failing status is passed to reportException, and the entity is
 * still returned carrying only its result code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CalendarFileEntity;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.GetTimeTableEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTimeTableTask extends BaseHttpTask<GetTimeTableEntity> {

    /**
     * Sent as the id parameter; the value is passed unchanged, so zero or negative ids still reach
     * the server.
     */
    public int timeTableId;

    public int origin;

    /**
     * Optional; only values above zero are sent, so 0 means the empKalendarId parameter is left
     * out of the request.
     */
    public int empKalendarId;

    public GetTimeTableTask(int timeTableId, int origin, int empKalendarId) {
        super();
        this.timeTableId = timeTableId;
        this.origin = origin;
        this.empKalendarId = empKalendarId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(timeTableId));
        params.put("origin", String.valueOf(origin));
        // Ids of zero or below are dropped rather than sent, e.g. 0 adds no empKalendarId key
        // while 12 adds "12".
        if (empKalendarId > 0) {
            params.put("empKalendarId",
                    String.valueOf(empKalendarId));
        }
        // The device time zone from CommonUtils goes with every request, alongside a page size
        // that callers cannot change.
        params.put("localTimeZone", CommonUtils.getTimeZone());
        // The page size is fixed at 500 and is not a constructor argument.
        params.put("pageSize", String.valueOf(500));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_TIME_TABLE;
    }

    @Override
    public GetTimeTableEntity parse(HttpResponse response) {
        // An empty body, or text that parseJsonObject cannot turn into an object, gives null
        // rather than an entity, so callers must treat null as an unreadable reply.
        String responseText = readResponseString(response);
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        JSONObject responseJson = parseJsonObject(responseText);
        if (responseJson == null) {
            return null;
        }
        GetTimeTableEntity entity = new GetTimeTableEntity();
        // This endpoint reports its result in statusCode rather than code as the sibling tasks do;
        // a missing or non-numeric field reads as Integer.MIN_VALUE, which is non-zero and so
        // lands in the failure branch.
        int responseCode = responseJson.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(responseCode);
        if (responseCode == 0) {
            JSONObject dataJson = responseJson.optJSONObject("data");
            // A successful reply without a data object still returns the entity, with only the
            // result code set.
            if (dataJson == null) {
                return entity;
            }
            entity.setScheduleBean(HttpEntityResolver.parseScheduleBean(dataJson));
            // Each participant element is cast to JSONObject and handed to HttpEntityResolver; the
            // list is set only when the array exists, so an empty array yields an empty list while
            // a missing one leaves the field untouched.
            JSONArray participantJsons = dataJson.optJSONArray("participants");
            if (participantJsons != null) {
                ArrayList<CalendarParticipantEntity> calendarParticipantEntities = new ArrayList<CalendarParticipantEntity>();
                for (int i = 0; i < participantJsons.length(); i++) {
                    calendarParticipantEntities
                            .add(HttpEntityResolver.parseCalendarParticipantEntity((JSONObject) participantJsons
                                    .opt(i)));
                }
                entity.setCalendarParticipantEntities(calendarParticipantEntities);
            }
            JSONObject currentUserDetailJson = dataJson.optJSONObject("currentUserDetail");
            if (currentUserDetailJson != null) {
                entity.setCurrentUserDetail(HttpEntityResolver
                        .parseCalendarParticipantEntity(currentUserDetailJson));
            }

            JSONArray fileList = dataJson.optJSONArray("fileList");
            if (fileList != null) {
                ArrayList<CalendarFileEntity> calendarFileEntities = new ArrayList<CalendarFileEntity>();
                CalendarFileEntity calendarFileEntity = null;
                JSONObject calendarFile = null;
                for (int i = 0; i < fileList.length(); i++) {
                    // Only id and fileName are read from each file object; under org.json's opt
                    // rules a missing id becomes 0 and a missing name an empty string.
                    calendarFile = (JSONObject) fileList.opt(i);
                    calendarFileEntity = new CalendarFileEntity();
                    calendarFileEntity.setId(calendarFile.optInt("id"));
                    calendarFileEntity.setFileName(calendarFile.optString("fileName"));
                    calendarFileEntities.add(calendarFileEntity);
                }
                entity.setFileList(calendarFileEntities);
            }
            // Flags absent from the reply read as false through optBoolean, and the optInt and
            // optString calls that follow give 0 and an empty string for missing keys.
            entity.setPosition(dataJson.optBoolean("isPosition"));
            entity.setExternal(dataJson.optBoolean("isExternal"));
            entity.setCreator(dataJson.optBoolean("isCreator"));
            entity.setHasMeeting(dataJson.optBoolean("hasMeeting"));
            entity.setParticipant(dataJson.optBoolean("isParticipant"));
            entity.setOwner(dataJson.optBoolean("isOwner"));
            entity.setCommonEditor(dataJson.optBoolean("isCommonEditor"));
            entity.setCommonViewer(dataJson.optBoolean("isCommonViewer"));
            entity.setRoleId(dataJson.optInt("roleId"));
            entity.setTimeTableTypeName(dataJson.optString("timeTableTypeName"));
            entity.setEmpKalendarName(dataJson.optString("empKalendarName"));
            entity.setVersionNo(dataJson.optInt("versionNo"));
            entity.setOnlmMeetingId(dataJson.optString("onlmMeetingId"));
            entity.setOnlmMeetingNo(dataJson.optString("onlmMeetingNo"));
            entity.setOnlmPwd(dataJson.optString("onlmPwd"));
            // Online-meeting hosts are parsed with the same participant resolver as the
            // participants list.
            JSONArray onlmHostList = dataJson.optJSONArray("onlmHostList");
            if (onlmHostList != null) {
                ArrayList<CalendarParticipantEntity> entities = new ArrayList<CalendarParticipantEntity>();
                for (int i = 0; i < onlmHostList.length(); i++) {
                    entities.add(HttpEntityResolver.parseCalendarParticipantEntity((JSONObject) onlmHostList.opt(i)));
                }
                entity.setOnlmHostList(entities);
            }
            entity.setOnlmMeetingLocked(dataJson.optBoolean("onlmMeetingLocked"));
            entity.setParticipantCount(dataJson.optInt("participantCount"));
        } else {
            // A failure reply is handed to reportException with the raw text, and the entity is
            // then returned anyway so the caller can inspect the code.
            reportException(responseText);
        }
        return entity;
    }
}
