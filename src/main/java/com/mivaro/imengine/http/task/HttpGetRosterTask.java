/*
 * Downloads the staff roster as groups with their members, and only accepts it when the server's
 * roster version is newer than the one passed in. parse builds a list of RosterGroupBx, each
 * wrapping a RosterGroupBean plus, when members are present, a list of SmallStaffBean tagged with
 * that group's id. While walking the groups it writes to the account SharedPreferences the id of
 * the group whose name equals the localized common_contacts string, so this parse needs
 * ProtocolEngine.getContext() to be available. A null return means there is nothing to apply: an
 * empty or unparsable body, missing data, or no newer version.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.GetRosterEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取员工列表
 */
public class HttpGetRosterTask extends BaseHttpTask<GetRosterEntity> {

    /**
     * The locally held roster version; it is sent to the server and reused in parse as the
     * threshold a new version must exceed.
     */
    public long version;//json参数

    public HttpGetRosterTask(long version) {
        this.version = version;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", String.valueOf(version));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ROSTER;
    }

    @Override
    public GetRosterEntity parse(HttpResponse httpResponse) {

        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetRosterEntity gettedEntity = new GetRosterEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);

        if (code == 0) { // 请求成功
            // 解析数据
            JSONObject dataObj = responseJSONObj.optJSONObject("data");
            // Unlike most sibling tasks, a successful reply without "data" returns null instead of
            // an entity holding only its code.
            if (dataObj == null) {
                return null;
            }

            // 服务器返回的通讯录版本号如果小于等于本地已有通讯录版本号，不需要更新通讯录
            long newVersion = dataObj.optLong("version", -1);
            // Example: with version 7, a reply version of 7 returns null and 8 proceeds. A missing
            // "version" reads as -1, so for any local version of -1 or more the reply is dropped.
            if(newVersion <= version) {
                return null;
            }
            gettedEntity.setVersion(newVersion);

            Context context = ProtocolEngine.getContext();
            // Resolved once per parse and compared against every group name below.
            String defaultGroupName = context.getString(R.string.common_contacts);
            // 解析部门和成员组装List<RosterGroupBx>
            JSONArray groupJsonArray = dataObj.optJSONArray("rosterGroups");
            if (groupJsonArray != null) {
                ArrayList<RosterGroupBx> groupBxList = new ArrayList<RosterGroupBx>();
                for (int i = 0; i < groupJsonArray.length(); i++) {// 组装单个RosterGroupBx
                    JSONObject groupJsonObj = groupJsonArray.optJSONObject(i);
                    if (groupJsonObj == null) {
                        continue;
                    }

                    RosterGroupBx groupBx = new RosterGroupBx(); // 构造部门数据RosterGroup
                    RosterGroupBean group = new RosterGroupBean();
                    String groupId = groupJsonObj.optString("groupId");
                    group.setGroupId(groupId);
                    String groupName = groupJsonObj.optString("groupName");
                    group.setGroupName(groupName); // 部门名称
                    // TextUtils.equals matches two nulls and otherwise compares by content. If
                    // several groups carry this name, each apply overwrites the key and the last
                    // one wins.
                    if (TextUtils.equals(defaultGroupName, groupName)) {
                        // groupName等于“常用联系人”把groupId存入SharedPreference
                        SharedPreferencesManager.getAccountSharedPreferences(context)
                                .edit().putString("roster_default_group_id", groupId).apply();
                    }
                    // itemCount comes from the server and only gates member parsing; the member
                    // loop below runs over the actual length of "rosterItems", so the two may
                    // differ.
                    int itemCount = groupJsonObj.optInt("itemCount");
                    group.setItemCount(itemCount);
                    groupBx.setRosterGroup(group); // 组装部门数据RosterGroup

                    // A group with itemCount 0 or less, or with no "rosterItems" array, is still
                    // added, just without a member list.
                    if (itemCount > 0) { // 部门成员个数
                        // 构造部门成员json数组
                        JSONArray memberBeanJsonArray = groupJsonObj
                                .optJSONArray("rosterItems");
                        if (memberBeanJsonArray != null) {
                            // 构造部门成员List<SmallStaffBean>
                            ArrayList<SmallStaffBean> staffList = new ArrayList<SmallStaffBean>();
                            for (int j = 0; j < memberBeanJsonArray.length(); j++) {
                                JSONObject memberJsonObj = memberBeanJsonArray
                                        .optJSONObject(j);
                                // Null entries are skipped, so the member list can be shorter than
                                // the JSON array.
                                if (memberJsonObj == null) {
                                    continue;
                                }

                                SmallStaffBean staff = new SmallStaffBean();
                                staff.setGroupId(groupId); // 所属组ID
                                staff.setJid(memberJsonObj.optString("userId"));
                                staff.setNick(memberJsonObj.optString("nickName"));
                                staffList.add(staff); // 将小员工实体类添加到集合中
                            }
                            groupBx.setGroupMembers(staffList); // 组装部门成员List<SmallStaffBean>
                        }
                    }
                    groupBxList.add(groupBx);
                }
                gettedEntity.setRosterGroups(groupBxList);// 全部的部门列表
            }

        } else if (code != 4) {// 请求失败，4 为版本号相同
            reportException(responseStr);
        }

        return gettedEntity;
    }
}
