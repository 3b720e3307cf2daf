/*
 * Fetches, for one video meeting and type, the joined and absent member lists, and maps them into
 * a GetMeetingJoinedRecordEntity. generateParameters sends roomId as given and type as a decimal
 * string. parse returns null for an empty or non-object body and records the code. On code 0 it
 * hands the joined_members and absent_members arrays to
 * HttpEntityResolver.parseVideoConferenceMemberEntities; any other code is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMeetingJoinedRecordEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Is used to get information about whether the video meetings member attended.
 */
public class HttpGetMeetingJoinedRecordTask extends BaseHttpTask<GetMeetingJoinedRecordEntity> {

    /**
     * Video meeting ID.
     */
    public String roomId;

    /**
     * The type of video conference.
     */
    public int type;

    public HttpGetMeetingJoinedRecordTask(String roomId, int type) {
        this.roomId = roomId;
        this.type = type;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        // The int type is sent as its decimal string, so 2 becomes "2".
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_MEETING_JOINED_RECORD;
    }

    @Override
    public GetMeetingJoinedRecordEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        // A reply lacking a code reads as Integer.MIN_VALUE and takes the reportException branch.
        int code = root.optInt("code", Integer.MIN_VALUE);
        GetMeetingJoinedRecordEntity entity = new GetMeetingJoinedRecordEntity();
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            // Without a data object, the entity is returned carrying only the code, and neither
            // member list is set.
            if (data == null) {
                return entity;
            }

            // Either array may be null when its key is absent or not an array, and it is passed to
            // the resolver as it is.
            JSONArray joinedMembers = data.optJSONArray("joined_members");
            JSONArray absentMembers = data.optJSONArray("absent_members");

            // Both lists go through the same resolver, so joined and absent entries share one
            // member format.
            entity.setJoinedMembers(HttpEntityResolver.parseVideoConferenceMemberEntities(joinedMembers));
            entity.setAbsentMembers(HttpEntityResolver.parseVideoConferenceMemberEntities(absentMembers));
        } else {
            reportException(entityString);
        }

        return entity;
    }
}
