/*
 * Fetches member records of a live room by roomId, starting index and pageSize, and maps the reply
 * into a GetLiveRoomMembersEntity. parse returns null for an empty or non-object body and sets the
 * code. On code 0 it stores data's total and converts each members element into a SmallStaffBean;
 * any other code goes to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetLiveRoomMembersEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetLiveRoomMembersTask extends BaseHttpTask<GetLiveRoomMembersEntity> {

    /**
     * The Live Room's Id.
     */
    public String roomId;

    /**
     * index and pageSize are sent as decimal strings, for example 40 and 20 as "40" and "20". This
     * task pages by index, while the invite member tasks page by pageNum.
     */
    public int index;
    public int pageSize;

    public HttpGetLiveRoomMembersTask(String roomId, int index, int pageSize) {
        this.roomId = roomId;
        this.index = index;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // roomId is put as given; nothing here replaces a null or empty value.
        params.put("roomId", roomId);
        params.put("index", String.valueOf(index));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LIVE_ROOM_MEMBERS;
    }

    @Override
    public GetLiveRoomMembersEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        GetLiveRoomMembersEntity entity = new GetLiveRoomMembersEntity();
        // The Integer.MIN_VALUE fallback keeps a reply without a code out of the success branch.
        int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                // total is set before the members array is looked at, so it is kept even when
                // members is missing; an absent total becomes 0.
                entity.setTotal(data.optInt("total"));

                JSONArray members = data.optJSONArray("members");
                // Without a members array, setStaffs is not called; an empty array gives an empty
                // list.
                if (members != null) {
                    ArrayList<SmallStaffBean> staffs = new ArrayList<SmallStaffBean>();
                    for (int i = 0; i < members.length(); ++i) {
                        JSONObject member = members.optJSONObject(i);

                        SmallStaffBean staff = new SmallStaffBean();
                        // This endpoint uses uid, nick and photo, unlike the userId, nickName and
                        // picture keys read by the invite member tasks.
                        staff.setJid(member.optString("uid"));
                        staff.setName(member.optString("nick"));
                        staff.setPortraitId(member.optString("photo"));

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
