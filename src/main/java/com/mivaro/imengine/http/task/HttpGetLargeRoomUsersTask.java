/*
 * Looks up selected members of a large group, given the room id and a userIds string, and returns
 * them as LargeRoomMemberBx items in a GetLargeRoomUsersEntity. Both values are sent unchanged as
 * parameters. parse returns null for an empty body or when parseJsonObject yields null, and it
 * records the code. On code 0 it builds one member per entry of data.datalist, taking staff
 * details from HttpEntityResolver, the group nickname from gvn and the sequence from sequence.
 * Other codes go to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetLargeRoomUsersEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取大型群@人物列表
 *
 */
public class HttpGetLargeRoomUsersTask extends BaseHttpTask<GetLargeRoomUsersEntity> {
    public String roomId;
    public String userIds;

    public HttpGetLargeRoomUsersTask(String roomId,String userIds){
        this.roomId=roomId;
        this.userIds=userIds;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();

        map.put("roomId", this.roomId);
        // userIds is passed through as given, and this class does no splitting or joining of it.
        map.put("userIds", this.userIds);

        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LARGE_ROOM_USERS;
    }

    @Override
    public GetLargeRoomUsersEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject objectJson = parseJsonObject(responseStr);
        if (objectJson == null) {
            return null;
        }
        GetLargeRoomUsersEntity entity = new GetLargeRoomUsersEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is non-zero, so it is
        // reported.
        int code = objectJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = objectJson.optJSONObject("data");
            if (dataJson != null) {
                JSONArray dataList = dataJson.optJSONArray("datalist");
                if (dataList != null) {
                    ArrayList<LargeRoomMemberBx> roomMembers = new ArrayList<LargeRoomMemberBx>();
                    // Members are built in array order, one per slot, so the list has as many
                    // entries as datalist.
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
