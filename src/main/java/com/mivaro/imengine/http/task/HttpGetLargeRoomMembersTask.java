/*
 * Fetches one page of a large group's member list, starting from a sequence value, and returns
 * LargeRoomMemberBx items in a GetLargeRoomMembersEntity. The request sends the room id, the page
 * size and the sequence. parse returns null for an empty body or when parseJsonObject yields null,
 * and it records the code. On code 0 it reads a total size and turns each entry of data.datalist
 * into a member: staff details come from HttpEntityResolver, the group nickname from gvn and the
 * sequence from sequence. Other codes go to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetLargeRoomMembersEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取大型群信息
 *
 */
public class HttpGetLargeRoomMembersTask extends BaseHttpTask<GetLargeRoomMembersEntity> {
    public String roomId;
    public int pageSize;
    public long sequence;

    public HttpGetLargeRoomMembersTask(String roomId, int pageSize, long sequence){
        this.roomId=roomId;
        this.pageSize=pageSize;
        this.sequence=sequence;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();

        map.put("roomId", this.roomId);
        map.put("pageSize", String.valueOf(pageSize));
        // The sequence goes out as decimal text; for example, 0 becomes "0".
        map.put("sequence", String.valueOf(this.sequence));

        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LARGE_ROOM_MEMBERS;
    }

    @Override
    public GetLargeRoomMembersEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject objectJson = parseJsonObject(responseStr);
        if (objectJson == null) {
            return null;
        }
        GetLargeRoomMembersEntity entity = new GetLargeRoomMembersEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and is reported.
        int code = objectJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = objectJson.optJSONObject("data");
            if (dataJson != null) {
                // totalSize is read from the outer response object, and only when a data object is
                // present. optInt gives 0 when it is absent.
                entity.setTotalNumber(objectJson.optInt("totalSize"));
                JSONArray dataList = dataJson.optJSONArray("datalist");
                if (dataList != null) {
                    // Members are built in array order, one per slot, with no filtering.
                    ArrayList<LargeRoomMemberBx> roomMembers = new ArrayList<LargeRoomMemberBx>();
                    for (int i = 0; i < dataList.length(); i++) {
                        LargeRoomMemberBx roomMember = new LargeRoomMemberBx();
                        JSONObject member = dataList.optJSONObject(i);
                        roomMember.setStaffBean(HttpEntityResolver.parseSmallStaffBean(member));
                        // optString returns an empty string when gvn is absent, so such a member
                        // gets an empty group nickname.
                        roomMember.setRoomNickName(member.optString("gvn"));
                        // A member without a sequence value gets 0.
                        roomMember.setSeq(member.optInt("sequence"));
                        roomMembers.add(roomMember);
                    }
                    entity.setRoomMembers(roomMembers);
                }
            }
        } else {
            reportException(responseStr);
        }
        return entity;
    }
}
