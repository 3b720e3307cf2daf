/*
 * Fetches a virtual team's mobile-side location data by team id and unpacks it into a
 * GetVtMobileLocationEntity. On code 0 the reply holds a brothers object with sibling groups and
 * members, plus a top-level parents array of groups. HttpEntityResolver turns group and member
 * JSON into objects, so field mapping lives there, not here. Each of the three lists is set only
 * when its array is present, and the others are left untouched. Empty bodies return null,
 * unparsable bodies leave the result null, and non-zero codes are reported while the entity still
 * holds the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVtMobileLocationEntity;
import com.mivaro.imengine.entity.http.VirtualTeamGroup;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取虚拟组移动端地址
 */
public class HttpGetVtMobileLocationTask extends BaseHttpTask<GetVtMobileLocationEntity> {
    public String virtualTeamId;

    public HttpGetVtMobileLocationTask(String virtualTeamId) {
        this.virtualTeamId = virtualTeamId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> param = new HashMap<String, String>();
        // The id goes in as vtId unchanged; a null id is stored as a null map value.
        param.put("vtId", virtualTeamId);
        return param;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_VIRTUAL_TEAM_GET_MOBILE_LOCATION;
    }

    @Override
    public GetVtMobileLocationEntity parse(HttpResponse response) {
        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GetVtMobileLocationEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {
            entity = new GetVtMobileLocationEntity();
            // A missing or non-numeric code reads as Integer.MIN_VALUE and falls to default.
            int code = responseJson.optInt("code", Integer.MIN_VALUE);

            entity.setCode(code);

            switch (code) {

                case 0:
                    // brothers and parents are read independently: a reply with only parents still
                    // fills the parent list, while a missing brothers object leaves both the group
                    // and member lists unset.
                    JSONObject breathers = responseJson.optJSONObject("brothers");
                    if (breathers != null) {
                        JSONArray group = breathers.optJSONArray("group");
                        if (group != null) {
                            final ArrayList<VirtualTeamGroup> virtualTeamGroups = new ArrayList<>();
                            // Unlike the vote and file tasks, elements are not null-checked here:
                            // every index, including a non-object one that optJSONObject turns
                            // into null, is handed to the resolver. Whatever it returns is added,
                            // so when the resolver returns normally the list size equals the array
                            // length.
                            for (int i = 0; i < group.length(); i++) {
                                final JSONObject object = group.optJSONObject(i);
                                final VirtualTeamGroup virtualTeamGroup =
                                        HttpEntityResolver.parseVirtualTeamGroup(object);

                                virtualTeamGroups.add(virtualTeamGroup);
                            }
                            entity.setVirtualTeamGroupList(virtualTeamGroups);
                        }

                        JSONArray memberList = breathers.optJSONArray("members");
                        if (memberList != null) {
                            final ArrayList<VirtualTeamMember> virtualTeamMemberList = new ArrayList<>();

                            for (int i = 0; i < memberList.length(); i++) {   //parse member
                                final JSONObject object = memberList.optJSONObject(i);
                                final VirtualTeamMember virtualTeamMember =
                                        HttpEntityResolver.parseVirtualTeamMember(object);
                                virtualTeamMemberList.add(virtualTeamMember);
                            }

                            entity.setVirtualTeamMemberList(virtualTeamMemberList);
                        }
                    }

                    // parents sits at the top level of the reply, beside brothers rather than
                    // inside it, and reuses the same group parser.
                    JSONArray parentArrayList = responseJson.optJSONArray("parents");
                    if (parentArrayList != null) {
                        final ArrayList<VirtualTeamGroup> parentList = new ArrayList<>();
                        for (int i = 0; i < parentArrayList.length(); i++) {
                            final JSONObject object = parentArrayList.optJSONObject(i);
                            final VirtualTeamGroup virtualTeamGroup =
                                    HttpEntityResolver.parseVirtualTeamGroup(object);
                            parentList.add(virtualTeamGroup);
                        }
                        entity.setParentList(parentList);
                    }
                    break;

                default:
                    reportException(result);
            }

        }

        return entity;
    }

}
