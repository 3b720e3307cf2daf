/*
 * Fetches one page of member records for a live room, identified by roomId and paged by pageNum
 * and pageSize, and maps the reply into a GetLiveRoomInviteMemberEntity. parse returns null for an
 * empty or non-object body and sets the code. On code 0 it converts each members element into a
 * SmallStaffBean; any other code is passed to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetLiveRoomInviteMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetLiveRoomInviteMemberTask extends BaseHttpTask<GetLiveRoomInviteMemberEntity> {

    /**
     * The Live Room's Id.
     */
    public String roomId;

    /**
     * Both paging values are sent as decimal strings with no range check; pageNum 2 and pageSize
     * 20 become "2" and "20".
     */
    public int pageNum;
    public int pageSize;

    public HttpGetLiveRoomInviteMemberTask(String roomId, int pageNum, int pageSize) {
        this.roomId = roomId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // roomId is sent as given, with no fallback for null or empty.
        params.put("roomId", roomId);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LIVE_ROOM_INVITE_MEMBER;
    }

    @Override
    public GetLiveRoomInviteMemberEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        GetLiveRoomInviteMemberEntity entity = new GetLiveRoomInviteMemberEntity();
        // A reply without a numeric code gets Integer.MIN_VALUE and so goes to reportException.
        int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                JSONArray members = data.optJSONArray("members");
                // A missing members array leaves setStaffs uncalled, while an empty array produces
                // an empty list.
                if (members != null) {
                    ArrayList<SmallStaffBean> staffs = new ArrayList<SmallStaffBean>();
                    for (int i = 0; i < members.length(); ++i) {
                        JSONObject member = members.optJSONObject(i);

                        SmallStaffBean staff = new SmallStaffBean();
                        // These keys are userId, nickName and picture, whereas
                        // HttpGetLiveRoomMembersTask reads uid, nick and photo for the same bean
                        // fields. Keep each task's keys in step with its own endpoint.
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
