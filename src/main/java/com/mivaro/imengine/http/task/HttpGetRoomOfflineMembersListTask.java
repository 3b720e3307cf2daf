/*
 * Fetches one page of a session's offline members and maps each JSON element to a
 * RoomOfflineMemberBean. The constructor takes pageSize before pageNo, so callers must keep that
 * argument order. parse follows the shared pattern: null for an empty or unparsable body,
 * otherwise an entity carrying the code. The member list is attached only when code is 0 and
 * "data" is a JSON array, and any other code passes the raw body to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetRoomOfflineMembersEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.RoomOfflineMemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取直播间离线人员列表
 */

public class HttpGetRoomOfflineMembersListTask extends BaseHttpTask<GetRoomOfflineMembersEntity> {
    public String sessionId;
    public int pageNo;
    public int pageSize;

    /**
     * Argument order is (sessionId, pageSize, pageNo); for example new
     * HttpGetRoomOfflineMembersListTask(id, 20, 1) asks for page 1 with 20 entries.
     */
    public HttpGetRoomOfflineMembersListTask(String sessionId, int pageSize, int pageNo) {
        this.sessionId = sessionId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", sessionId);
        // Both paging ints travel as decimal strings, so pageNo 1 becomes "1".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ROOM_OFFLINE_MEMBERS_LIST;
    }

    @Override
    public GetRoomOfflineMembersEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetRoomOfflineMembersEntity gettedEntity = new GetRoomOfflineMembersEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if (code == 0) { // 请求成功
            // A "data" value that is missing or not an array leaves the entity's list unset rather
            // than empty.
            JSONArray dataJSONArray = responseJSONObj.optJSONArray("data");
            if (dataJSONArray != null) {
                List<RoomOfflineMemberBean> bContents = new ArrayList<RoomOfflineMemberBean>();
                // The two holder variables are reused across iterations, but a fresh bean is
                // created on each pass, so no element is shared between list entries.
                RoomOfflineMemberBean roomOfflineMember;
                JSONObject dataLeader;
                // Elements keep the server's order, and each field read with optString becomes ""
                // when absent.
                for (int pos = 0; pos < dataJSONArray.length(); pos++) {
                    roomOfflineMember = new RoomOfflineMemberBean();
                    dataLeader = dataJSONArray.optJSONObject(pos);
                    roomOfflineMember.setUserId(dataLeader.optString("userId"));
                    roomOfflineMember.setNickName(dataLeader.optString("nickName"));
                    roomOfflineMember.setPhotoName(dataLeader.optString("photoName"));
                    roomOfflineMember.setOfflineTime(dataLeader.optString("offlineTime"));
                    bContents.add(roomOfflineMember);
                }
                gettedEntity.setData(bContents);
            }
        } else { //请求失败
            reportException(responseStr);
        }
        return gettedEntity;
    }
}
