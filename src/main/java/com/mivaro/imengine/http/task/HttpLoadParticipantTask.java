/*
 * Loads one page of participants for a timetable entry over HTTP. The constructor's id, page size
 * and page index are sent as decimal strings, and parse turns the JSON reply into a
 * LoadParticipantEntity. Unlike the other tasks here, it reads the result from "statusCode" and
 * stores it with setResultCode. An empty body or unparsable JSON returns null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.LoadParticipantEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpLoadParticipantTask extends BaseHttpTask<LoadParticipantEntity> {

    public int timeTableId;
    public int pageSize;
    public int pageIndex;

    public HttpLoadParticipantTask(int timeTableId, int pageSize, int pageIndex) {
        this.timeTableId = timeTableId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        // Each int is converted with String.valueOf; for example, timeTableId 42, pageSize 20 and
        // pageIndex 1 become "42", "20" and "1".
        map.put("timeTableId", String.valueOf(timeTableId));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageIndex", String.valueOf(pageIndex));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LOAD_PARTICIPIANT;
    }

    @Override
    public LoadParticipantEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        LoadParticipantEntity entity = new LoadParticipantEntity();
        // A missing "statusCode" gives Integer.MIN_VALUE, so such a reply is reported as a
        // failure.
        int statusCode = json.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(statusCode);
        if (statusCode == 0) {
            JSONObject dataJSON = json.optJSONObject("data");
            // With no "data" object, the entity is returned with only its result code and no
            // participant list.
            if (dataJSON == null) {
                return entity;
            }
            JSONArray list = dataJSON.optJSONArray("list");
            if (list != null) {
                ArrayList<CalendarParticipantEntity> calendarParticipantEntities = new ArrayList<CalendarParticipantEntity>();
                for (int i = 0; i < list.length(); i++) {
                    // Each element is cast to JSONObject, so an element of any other type throws
                    // ClassCastException instead of being skipped; parsed entries keep array
                    // order.
                    CalendarParticipantEntity parseCalendarParticipantEntity = HttpEntityResolver.parseCalendarParticipantEntity((JSONObject) list.opt(i));
                    calendarParticipantEntities.add(parseCalendarParticipantEntity);
                }
                entity.setCalendarParticipantEntities(calendarParticipantEntities);
            }
        } else {
            reportException(string);
        }
        return entity;
    }
}
