/*
 * Fetches one page of member records for a meeting, identified by meetingId and paged by pageNum
 * and pageSize, and maps the reply into a GetMeetingRoomInviteMemberEntity. parse returns null for
 * an empty or non-object body and sets the code. On code 0 it turns each members element into a
 * SmallStaffBean. Any other code is passed to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMeetingRoomInviteMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetMeetingRoomInviteMemberTask extends BaseHttpTask<GetMeetingRoomInviteMemberEntity> {

    public String meetingId;
    /**
     * pageNum and pageSize are sent as decimal strings without range checks; pageNum 1 and
     * pageSize 50 become "1" and "50".
     */
    public int pageNum;
    public int pageSize;

    public HttpGetMeetingRoomInviteMemberTask(String meetingId, int pageNum, int pageSize) {
        this.meetingId = meetingId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // meetingId is put unchanged; a null or empty Id is not replaced.
        params.put("meetingId", meetingId);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_MEETING_ROOM_INVITE_MEMBER;
    }

    @Override
    public GetMeetingRoomInviteMemberEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        GetMeetingRoomInviteMemberEntity entity = new GetMeetingRoomInviteMemberEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, so the reply is reported
        // instead of parsed.
        int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                JSONArray members = data.optJSONArray("members");
                // If members is absent, setStaffs is skipped; an empty array still produces an
                // empty list.
                if (members != null) {
                    ArrayList<SmallStaffBean> staffs = new ArrayList<SmallStaffBean>();
                    for (int i = 0; i < members.length(); ++i) {
                        JSONObject member = members.optJSONObject(i);

                        SmallStaffBean staff = new SmallStaffBean();
                        // The keys userId, nickName and picture match
                        // HttpGetLiveRoomInviteMemberTask but differ from the uid, nick and photo
                        // used by HttpGetLiveRoomMembersTask.
                        staff.setJid(member.optString("userId"));
                        staff.setName(member.optString("nickName"));
                        staff.setPortraitId(member.optString("picture"));

                        staffs.add(staff);
                    }
                    entity.setStaffs(staffs);
                }
            }
        } else {
            reportException(entityString);
        }
        return entity;
    }

}
