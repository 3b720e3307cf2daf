/*
 * Fuzzy-searches members of the virtual team vtId by the text key and returns them in a
 * FuzzySearchVirtualTeamMemberEntity. On code 0, parse hands each element of the data array to
 * HttpEntityResolver.parseVirtualTeamMember and stores the resulting list on the entity. An empty
 * or unparseable body returns null, and any non-zero code is reported with the raw JSON.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FuzzySearchVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模糊搜索虚拟组成员
 */
public class HttpFuzzySearchVirtualTeamMemberTask extends BaseHttpTask<FuzzySearchVirtualTeamMemberEntity> {

    public String vtId;

    public String key;

    public HttpFuzzySearchVirtualTeamMemberTask(String vtId, String key) {
        this.vtId = vtId;
        this.key = key;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vtId", vtId);
        map.put("key", key);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FUZZY_SEARCH_VIRTUAL_TEAM_MEMBER;
    }

    @Override
    public FuzzySearchVirtualTeamMemberEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        FuzzySearchVirtualTeamMemberEntity result = new FuzzySearchVirtualTeamMemberEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);

        if (code == 0) {
            // Here data is read as a JSON array directly, not as an object wrapping a list. If it
            // is missing, the entity is returned with only the code set.
            JSONArray members = jsonObject.optJSONArray("data");
            if (members == null) {
                return result;
            }
            ArrayList<VirtualTeamMember> virtualTeamMember = new ArrayList<>();
            for (int i = 0; i < members.length(); i++) {
                // A JSONException while reading any element reports the raw JSON and returns null.
                // One bad element therefore discards every member already parsed.
                try {
                    virtualTeamMember.add(HttpEntityResolver.parseVirtualTeamMember((JSONObject) members.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportException(json);
                    return null;
                }
            }
            result.setVirtualTeamMembers(virtualTeamMember);
        } else {
            reportException(json);
        }

        return result;

    }

}
