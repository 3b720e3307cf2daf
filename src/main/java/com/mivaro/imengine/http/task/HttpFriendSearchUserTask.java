/*
 * Searches users by free text and collects the matches into a FriendSearchUserEntity.
 * generateParameters sends searchText to URL_FRIEND_SEARCH_USER. parse checks the reply code,
 * walks data.dataList to build one FriendSearchUserInfoEntity per element, and stores the list on
 * the entity. An empty or unparseable body returns null, and a non-zero code is reported with the
 * raw JSON. Code 0 without data or dataList returns the entity with no list set.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FriendSearchUserEntity;
import com.mivaro.imengine.entity.http.FriendSearchUserInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索用户
 */
public class HttpFriendSearchUserTask extends BaseHttpTask<FriendSearchUserEntity> {

    public String searchText;

    public HttpFriendSearchUserTask(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("searchText", searchText);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FRIEND_SEARCH_USER;
    }

    @Override
    public FriendSearchUserEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);

        FriendSearchUserEntity entity = new FriendSearchUserEntity();
        entity.setCode(code);
        if (code == 0) {
            JSONObject objectData = jsonObject.optJSONObject("data");
            if (objectData == null) {
                return entity;
            }

            JSONArray dataList = objectData.optJSONArray("dataList");
            if (dataList == null) {
                return entity;
            }

            // The list is created only once dataList exists, so an empty array yields an empty
            // list while a missing array leaves userInfos unset.
            ArrayList<FriendSearchUserInfoEntity> userInfos = new ArrayList<FriendSearchUserInfoEntity>();
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject objUserInfo = dataList.optJSONObject(i);

                FriendSearchUserInfoEntity data = new FriendSearchUserInfoEntity();
                data.setUserId(objUserInfo.optString("userId"));
                data.setPhotoName(objUserInfo.optString("photoName"));
                data.setNickName(objUserInfo.optString("nickName"));
                data.setCompanyName(objUserInfo.optString("companyName"));
                data.setCompanyCode(objUserInfo.optString("companyCode"));
                // authType defaults to 0, and the two booleans default to false, when their keys
                // are missing.
                data.setAuthType(objUserInfo.optInt("authType"));
                data.setHasSendAddRequest(objUserInfo.optBoolean("hasSendAddRequest"));
                // The server's "open" flag is stored as companyOpen.
                data.setCompanyOpen(objUserInfo.optBoolean("open"));

                // Elements are added in array order, so the list keeps the server's ordering. A
                // dataList of three objects, for example, gives three entries at indices 0 to 2.
                userInfos.add(data);

            }
            entity.setUserInfos(userInfos);

        } else {
            reportException(json);
        }

        return entity;
    }
}
