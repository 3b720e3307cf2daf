/*
 * Searches the members of a large room page by page and maps each hit to a LargeRoomMemberBx that
 * holds a resolved staff record and the member's in-room nickname. generateParameters sends the
 * room id, page size, page number and search text, all as strings. parse reads the code, and on
 * code 0 collects the members from data.datalist. Any other code sends the raw reply to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LargeRoomSearchMemberEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜搜超放成员
 *
 */
public class HttpLargeRoomSearchMemberTask extends BaseHttpTask<LargeRoomSearchMemberEntity> {
    public String roomId;
    public int pageSize;
    public int pageNo;
    public String searchText;

    public HttpLargeRoomSearchMemberTask(String roomId, int pageSize, int pageNo, String searchText) {
        this.roomId = roomId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.searchText = searchText;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("searchText", String.valueOf(searchText));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LARGE_ROOM_SEARCH_MEMBER;
    }

    @Override
    public LargeRoomSearchMemberEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        LargeRoomSearchMemberEntity largeRoomSearchMember = new LargeRoomSearchMemberEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, so the entity is returned with
        // only that code and no members.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        largeRoomSearchMember.setCode(code);
        if (code == 0) {
            JSONObject jsonData = jsonObject.optJSONObject("data");

            // When code is 0 but data is missing, the returned entity carries only the code, with
            // no total and no member list.
            if (jsonData != null) {
                //搜搜成员总数
                largeRoomSearchMember.setTotalNumber(jsonObject.optInt("totalNumber"));

                JSONArray jsonDataArray = jsonData.optJSONArray("datalist");
                // If datalist is absent the members stay unset, while an empty array sets an empty
                // list, so callers can tell the two apart.
                if (jsonDataArray != null) {
                    ArrayList<LargeRoomMemberBx> mMember = new ArrayList<>();
                    for (int i = 0; i < jsonDataArray.length(); i++) {
                        // A fresh wrapper is built for each array element, so the list keeps the
                        // server's order with one entry per element.
                        LargeRoomMemberBx largeRoomMemberBx = new LargeRoomMemberBx();

                        JSONObject jsonMember = jsonDataArray.optJSONObject(i);
                        //解析成员信息
                        SmallStaffBean member = HttpEntityResolver.parseSmallStaffBean(jsonMember);
                        //roomnickname
                        String roomNickName = jsonMember.optString("gvn");

                        largeRoomMemberBx.setRoomNickName(roomNickName);
                        largeRoomMemberBx.setStaffBean(member);

                        mMember.add(largeRoomMemberBx);
                    }
                    largeRoomSearchMember.setMembers(mMember);
                }
            }
        } else {
            reportException(responseString);
        }

        return largeRoomSearchMember;
    }
}
