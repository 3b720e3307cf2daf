/*
 * Searches the members of one room by text, one page at a time, and maps each returned member to a
 * SmallStaffBean. The constructor values become string form parameters. parse checks the reply
 * code first and reads the data object only when the code is 0. On success it records the total
 * count, the member list and a possible error message on the returned entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SearchLiveRoomMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpSearchLiveRoomMemberTask extends BaseHttpTask<SearchLiveRoomMemberEntity> {
    public String roomId;
    public String searchText;
    public int pageNo;
    public int pageSize;

    public HttpSearchLiveRoomMemberTask(String roomId, String searchText, int pageNo, int pageSize) {
        this.roomId = roomId;
        this.searchText = searchText;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        params.put("searchText", searchText);
        // Paging values are sent as decimal strings with no range check, so pageNo 2 with pageSize
        // 20 is sent as "2" and "20".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEARCH_LIVE_ROOM_MEMBER;
    }

    @Override
    public SearchLiveRoomMemberEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject rootJson = parseJsonObject(result);
        if (rootJson == null) {
            return null;
        }
        SearchLiveRoomMemberEntity entity = new SearchLiveRoomMemberEntity();
        // Integer.MIN_VALUE stands in for a missing code, so that a reply without a code never
        // counts as success.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            // When data is absent, the entity carries only its code, and totalCount, staffs and
            // errorMsg stay unset.
            if (dataJson != null) {
                // A missing totalCount reads as 0.
                entity.setTotalCount(dataJson.optInt("totalCount"));
                JSONArray datalist = dataJson.optJSONArray("datalist");
                // The array key here is spelled "datalist" in lower case, which differs from the
                // "dataList" key read by the members search.
                if (datalist != null) {
                    ArrayList<SmallStaffBean> staffs = new ArrayList<SmallStaffBean>();
                    // Each element keeps its array order. userId becomes the jid, nickName becomes
                    // the name and photoName becomes the portrait id. Absent fields become "".
                    for (int i = 0; i < datalist.length(); i++) {
                        JSONObject json = datalist.optJSONObject(i);
                        SmallStaffBean staff = new SmallStaffBean();
                        staff.setJid(json.optString("userId"));
                        staff.setName(json.optString("nickName"));
                        staff.setPortraitId(json.optString("photoName"));
                        staffs.add(staff);
                    }
                    entity.setStaffs(staffs);
                }
                // errorMsg is read from inside data even when the code is 0, and it is "" when
                // absent.
                entity.setErrorMsg(dataJson.optString("errorMsg"));
            }
        } else {
            // A non-zero code reports the raw body and still returns the entity with that code,
            // but with no member data.
            reportException(result);
        }
        return entity;
    }

}
