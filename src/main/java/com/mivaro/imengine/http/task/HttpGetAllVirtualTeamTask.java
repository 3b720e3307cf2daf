/*
 * Fetches the full list of virtual teams and turns the JSON reply into a GetAllVirtualTeamEntity.
 * The request sends no parameters. parse reads the body and records the "code" field. When the
 * code is 0, it walks the data.vt array and hands each element to HttpEntityResolver to build one
 * team entry.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetAllVirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAllVirtualTeamTask extends BaseHttpTask<GetAllVirtualTeamEntity>{

    @Override
    public Map<String, String> generateParameters() {
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ALL_VIRTUAL_TEAM;
    }

    @Override
    public GetAllVirtualTeamEntity parse(HttpResponse response) {
        String content = readResponseString(response);
        if(TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(content);
        if(jsonObject==null){
            return null;
        }
        GetAllVirtualTeamEntity entity = new GetAllVirtualTeamEntity();
        // Integer.MIN_VALUE is the fallback, so a reply without a numeric "code" is never mistaken
        // for the success value 0.
        int code = jsonObject.optInt("code",Integer.MIN_VALUE);
        entity.setCode(code);
        if(code == 0) {
            JSONObject objectData = jsonObject.optJSONObject("data");
            if(objectData == null) {
                // A successful reply with no "data" object, or with no "vt" array, still returns
                // the entity with its code but leaves the team list unset.
                return entity;
            }
            JSONArray arrayVt = objectData.optJSONArray("vt");
            if(arrayVt==null){
                return entity;
            }
            ArrayList<VirtualTeamEntity> virtualTeams = new ArrayList<>();
            // A JSONException in this loop throws away every team built so far. The body is
            // reported and parse returns null instead of a partial list.
            try {
                for (int i = 0; i < arrayVt.length(); i++) {
                    virtualTeams.add(HttpEntityResolver.parseVirtualTeamEntity((JSONObject)arrayVt.get(i)));
                }
                entity.setVirtualTeamList(virtualTeams);
            } catch(JSONException e) {
                e.printStackTrace();
                reportException(content);
                return null;
            }
        } else {
            // A non-zero code is reported with the raw body, but the entity is still returned so
            // the caller can read the code.
            reportException(content);
        }
        return entity;
    }
}
