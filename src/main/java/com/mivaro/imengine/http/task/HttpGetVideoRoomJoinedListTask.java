/*
 * Fetches the members who have joined a video room. The room id and type are sent as string
 * parameters. parse reads the data array directly and turns each object entry into a
 * VideoConferenceMemberEntity. Each member gets a compare key derived from its nickname.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVideoRoomJoinedListEntity;
import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.SortKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取会议室成员列表
 **/
public class HttpGetVideoRoomJoinedListTask extends BaseHttpTask<GetVideoRoomJoinedListEntity> {

    public String roomId;
    /**
     * Sent as its decimal string form, for example 3 becomes "3".
     */
    public int type;

    public HttpGetVideoRoomJoinedListTask(String roomId, int type) {
        this.roomId = roomId;
        this.type = type;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("roomId", roomId);
        parameter.put("type", String.valueOf(type));
        return parameter;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VIDEO_ROOM_JOINED_LIST;
    }

    @Override
    public GetVideoRoomJoinedListEntity parse(HttpResponse httpResponse) {
        // Read result string
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // Parse result string
        JSONObject jo = parseJsonObject(responseString);
        if (jo == null) {
            return null;
        }

        // A missing code becomes Integer.MIN_VALUE, so the reply is reported rather than treated
        // as a success.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        GetVideoRoomJoinedListEntity entity = new GetVideoRoomJoinedListEntity();
        entity.setCode(code);

        if (code == 0) {
            // Here data is an array itself, not an object wrapping one. If it is missing, the
            // entity keeps code 0 and has no member list.
            JSONArray data = jo.optJSONArray("data");
            if (data == null) {
                return entity;
            }

            ArrayList<VideoConferenceMemberEntity> conferenceMemberList = new ArrayList<VideoConferenceMemberEntity>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the member list can be shorter
                // than the array.
                if (jsonObject == null) {
                    continue;
                }

                VideoConferenceMemberEntity conferenceMember = new VideoConferenceMemberEntity();
                conferenceMember.setUserId(jsonObject.optString("userId"));
                String nickName = jsonObject.optString("nickName");
                conferenceMember.setNickName(nickName);
                conferenceMember.setHeadImage(jsonObject.optString("headImage"));
                // The compare key comes from the same nickname string stored above, via
                // SortKey.getSortKeyByName. A missing nickname passes "" to it.
                conferenceMember.setCompareKey(SortKey.getSortKeyByName(nickName));
                conferenceMemberList.add(conferenceMember);
            }

            entity.setMembers(conferenceMemberList);
        } else {
            // 异常上报
            reportException(responseString);
        }

        return entity;
    }
}
