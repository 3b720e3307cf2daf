/*
 * Fetches the friend list as groups of friends, sending the caller's version, and parses the reply
 * into a GetFriendListEntity. On code 0, parse stores the returned version, then for each group
 * builds a FriendGroupBean and a list of SmallStaffBean friends, wrapped in a FriendGroupBx. It
 * also compares each group name with the localized default-group name and saves the matching
 * group's id in the account shared preferences under friend_default_group_id.
 * ProtocolEngine.getContext() must therefore return a usable context whenever parse runs.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.GetFriendListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetFriendListTask extends BaseHttpTask<GetFriendListEntity> {

    // 版本号
    public long version;

    public HttpGetFriendListTask(long version) {
        this.version = version;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FRIEND_GET_FRIEND_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("version", String.valueOf(version));
        return params;
    }

    @Override
    public GetFriendListEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        if (TextUtils.isEmpty(content)) return null;

        JSONObject obj = parseJsonObject(content);
        if (obj == null) return null;

        int code = obj.optInt("code", Integer.MIN_VALUE);
        GetFriendListEntity entity = new GetFriendListEntity();
        entity.setCode(code);

        switch (code) {
            case 0:
                JSONObject dataObj = obj.optJSONObject("data");
                // A missing data object or friendGroups array breaks out early. The code is still
                // 0, but the version or the group list is left unset.
                if (dataObj == null) break;

                long version = dataObj.optLong("version");
                entity.setVersion(version);

                JSONArray friendGroupArray = dataObj.optJSONArray("friendGroups");
                if (friendGroupArray == null) break;

                ArrayList<FriendGroupBx> friendGroupBxList = new ArrayList<FriendGroupBx>();
                String defaultGroupId = null;

                for (int i = 0; i < friendGroupArray.length(); i++) {
                    JSONObject groupObj = friendGroupArray.optJSONObject(i);
                    if (groupObj == null) continue;

                    FriendGroupBx groupBx = new FriendGroupBx();

                    FriendGroupBean friendGroup = new FriendGroupBean();
                    friendGroup.setGroupId(groupObj.optString("groupId"));
                    friendGroup.setGroupName(groupObj.optString("groupName"));
                    friendGroup.setFriendCount(groupObj.optInt("friendCount"));
                    groupBx.setFriendGroup(friendGroup);

                    // 取默认组id，存入账户相关配置表
                    String defDefaultGroupName = ProtocolEngine.getContext().getString(R.string.friend_default_group_name);
                    String groupName = friendGroup.getGroupName();
                    if (TextUtils.equals(groupName, defDefaultGroupName)) {
                        defaultGroupId = groupObj.optString("groupId");
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, without reporting a failure.
                        SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext())
                                .edit()
                                .putString("friend_default_group_id", defaultGroupId)
                                .apply();
                    }

                    JSONArray friendArray = groupObj.optJSONArray("friendItems");
                    // A group without friendItems is skipped with continue and is not added to the
                    // returned list, even though its FriendGroupBean was built and the
                    // default-group check has already run.
                    if (friendArray == null) continue;

                    ArrayList<SmallStaffBean> friends = new ArrayList<SmallStaffBean>();
                    for (int j = 0; j < friendArray.length(); j++) {
                        JSONObject friendObj = friendArray.optJSONObject(j);
                        if (friendObj == null) continue;

                        SmallStaffBean friend = new SmallStaffBean();

                        String userNickName = friendObj.optString("nickName");
                        friend.setNick(userNickName);

                        String userId = friendObj.optString("userId");
                        friend.setJid(userId);

                        // Each friend takes its group id from the enclosing FriendGroupBean, not
                        // from the friend object.
                        String groupId = friendGroup.getGroupId();
                        friend.setFriendGroupId(groupId);

                        friends.add(friend);
                    }
                    groupBx.setFriends(friends);

                    friendGroupBxList.add(groupBx);
                }

                // The group list is set even when it is empty, for example when every element of
                // friendGroups was skipped.
                entity.setFriendGroupBxs(friendGroupBxList);
                break;
            case 4: // 不上报
                break;
            default:
                // Codes other than 0 and 4 are reported, and code 4 returns the entity with only
                // its code set.
                reportException(content);
                break;
        }

        return entity;
    }

}
