/*
 * Fetches one page of medals for userId and resourceType and returns them with paging data in a
 * GetAllMedalsByPageEntity. generateParameters sends the four constructor values as strings. parse
 * reads pageNo, pageSize and totalCount from the data object, then turns each element of
 * data.content into a MedalEntity through HttpEntityResolver.parseMedalEntity. Non-zero codes are
 * reported with the raw JSON, and an empty or unparseable body returns null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetAllMedalsByPageEntity;
import com.mivaro.imengine.entity.http.MedalEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按页获取勋章
 */
public class HttpGetAllMedalsByPageTask extends BaseHttpTask<GetAllMedalsByPageEntity> {

    public String userId;

    public int resourceType;
    
    public int pageNo;
    
    public int pageSize;

    public HttpGetAllMedalsByPageTask(String userId, int resourceType, int pageNo, int pageSize) {
        this.userId = userId;
        this.resourceType = resourceType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        // Integer fields are sent as decimal strings; for example, pageNo 2 and pageSize 20 become
        // "2" and "20".
        map.put("resourceType", String.valueOf(resourceType));
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ALL_MEDALS_BY_PAGE;
    }

    @Override
    public GetAllMedalsByPageEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }
        GetAllMedalsByPageEntity entity = new GetAllMedalsByPageEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                // A successful reply without a data object discards the entity and returns null. A
                // missing content array, by contrast, keeps the paging fields.
                return null;
            }
            // These values come from the reply, so they reflect the server's paging rather than
            // the requested values. Missing keys become 0.
            entity.setPageNo(data.optInt("pageNo"));
            entity.setPageSize(data.optInt("pageSize"));
            entity.setTotalCount(data.optInt("totalCount"));
            JSONArray content = data.optJSONArray("content");
            if (content == null) {
                return entity;
            }
            ArrayList<MedalEntity> medals = new ArrayList<MedalEntity>();
            for (int i = 0; i < content.length(); i++) {
                MedalEntity medal = HttpEntityResolver.parseMedalEntity(content.optJSONObject(i));
                // Elements for which the resolver returns null are skipped, so the list can be
                // shorter than content. A five-element array with one null result, for example,
                // gives four medals while totalCount keeps the server's value.
                if (medal != null) {
                    medals.add(medal);
                }
            }
            entity.setMedals(medals);
        } else {
            reportException(json);
        }

        return entity;
    }

}
