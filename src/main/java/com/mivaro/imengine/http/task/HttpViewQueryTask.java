/*
 * Fetches view counts for a list of short-video content ids. generateJsonParameters wraps the ids
 * in a JSON body of the form {"cids": [...]}. parse turns the reply's data.views array into a map
 * from cid to viewQty and stores it on a ViewQueryEntity, and nonzero codes are passed to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ViewQueryEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpViewQueryTask extends BaseHttpTask<ViewQueryEntity> {
    public ArrayList<String> cids;

    public HttpViewQueryTask(ArrayList<String> cids) {
        this.cids = cids;
    }

    @Override
    public JSONObject generateJsonParameters() {
        JSONObject jsonObject = null;
        // A null or empty id list yields a null body rather than an object with an empty array.
        if(cids != null && !cids.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String cid: cids) {
                jsonArray.put(cid);
            }

            jsonObject = new JSONObject();
            try {
                jsonObject.put("cids", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SHORT_VIDEO_VIEW_QUERY;
    }

    @Override
    public ViewQueryEntity parse(HttpResponse httpResponse) {
        String responseString = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObj = parseJsonObject(responseString);
        if (jsonObj == null) {
            return null;
        }

        ViewQueryEntity entity = new ViewQueryEntity();
        int code = jsonObj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // On success the map is always set, even when data or views is missing, so callers get
            // an empty map instead of null.
            HashMap<String, Integer> hashMap = new HashMap<>();
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj != null) {
                JSONArray viewsArray = dataObj.optJSONArray("views");
                JSONObject viewsObject;
                for(int i = 0; viewsArray != null && i < viewsArray.length(); i++) {
                    viewsObject = viewsArray.optJSONObject(i);
                    if (viewsObject != null) {
                        // A missing cid becomes an empty-string key and a missing viewQty becomes
                        // 0. A repeated cid keeps the last count: for example, views
                        // [{cid:a,viewQty:3},{cid:a,viewQty:5}] give a→5.
                        hashMap.put(viewsObject.optString("cid"), viewsObject.optInt("viewQty"));
                    }
                }
            }
            entity.setViewQtyMap(hashMap);
        } else {
            reportException(responseString);
        }
        return entity;
    }
}
