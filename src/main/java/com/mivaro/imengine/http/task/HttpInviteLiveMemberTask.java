/*
 * Invites users into a live room by id, sending the room, the users and the pad/mobile resource,
 * and returns the server's code. Null comes back for an empty or non-JSON body. A nonzero code is
 * reported but still returned in the entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.InviteLiveMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpInviteLiveMemberTask extends BaseHttpTask<InviteLiveMemberEntity> {

    public String roomId;
    /**
     * Must be non-null, because generateParameters iterates it through TextUtils.join.
     */
    public List<String> userIds;

    public HttpInviteLiveMemberTask(String roomId, List<String> userIds) {
        this.roomId = roomId;
        this.userIds = userIds;
    }


    @Override
    public String getServerUrl() {
        return HttpConstants.URL_INVITE_LIVE_MEMBER;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("resource",DisplayUtils.isPad()? "pad":"mobile");
        params.put("roomId", roomId);
        // Ids are joined with commas and no spaces, e.g. ["u1","u2"] gives "u1,u2", and an empty
        // list gives "".
        params.put("userIds", TextUtils.join(",", userIds));
        return params;
    }

    @Override
    public InviteLiveMemberEntity parse(HttpResponse response) {
        // 获取返回值
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) return null;
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) return null;

        // 创建Entity对象
        InviteLiveMemberEntity entity = new InviteLiveMemberEntity();

        // code - 错误码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks a missing or non-numeric code, so such a reply is reported
        // instead of being read as success.
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }
        return entity;
    }

}
