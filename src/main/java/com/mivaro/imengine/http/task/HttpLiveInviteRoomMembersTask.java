/*
 * Asks the server to invite the members of one room into another live room, sending both room ids
 * plus the device class. parse keeps only the reply code. It returns null for an empty body or
 * unparsable JSON; otherwise it returns an entity with the code and passes the raw reply text to
 * reportException when the code is non-zero.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LiveInviteRoomMembersEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpLiveInviteRoomMembersTask extends BaseHttpTask<LiveInviteRoomMembersEntity> {

    public String roomId;
    public String inviteRoomId;

    public HttpLiveInviteRoomMembersTask(String roomId, String inviteRoomId) {
        this.roomId = roomId;
        this.inviteRoomId = inviteRoomId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", roomId);
        map.put("inviteRoomId", inviteRoomId);
        // The value is "pad" when DisplayUtils.isPad() returns true and "mobile" otherwise.
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LIVE_INVITE_ROOM_MEMBERS;
    }

    @Override
    public LiveInviteRoomMembersEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        LiveInviteRoomMembersEntity entity = new LiveInviteRoomMembersEntity();
        // A missing "code" is read as Integer.MIN_VALUE, so a reply without it counts as a failure
        // and is reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(string);
        }
        return entity;
    }
}
