/*
 * Asks for the praise state of several short-video items in one request. generateJsonParameters
 * sends the cids as a JSON array. parse builds two maps keyed by cid, one holding praiseQty and
 * one holding the isPraise flag as a boolean, and stores them on a PraiseQueryEntity. A nonzero
 * code instead passes the raw body to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PraiseQueryEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询点赞
 */
public class HttpPraiseQueryTask extends BaseHttpTask<PraiseQueryEntity> {
    public ArrayList<String> cids;

    public HttpPraiseQueryTask(ArrayList<String> cids) {
        this.cids = cids;
    }

    @Override
    public JSONObject generateJsonParameters() {
        // A null or empty list sends no JSON body: the method returns null rather than an empty
        // array.
        if (cids == null || cids.isEmpty()) {
            return null;
        }

        JSONArray array = new JSONArray();
        // The array keeps the list's order, and duplicate cids are sent as they are.
        for (String cid : cids) {
            array.put(cid);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SHORT_VIDEO_PRAISE_QUERY;
    }

    @Override
    public PraiseQueryEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        PraiseQueryEntity entity = new PraiseQueryEntity();
        final int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // Both maps are set whenever the code is 0, so a success without data or praises still
            // yields empty, non-null maps.
            HashMap<String, Integer> praiseQtyMap = new HashMap<>();
            HashMap<String, Boolean> praiseMap = new HashMap<>();
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                JSONArray praises = data.optJSONArray("praises");
                for (int i = 0; praises != null && i < praises.length(); ++i) {
                    JSONObject praise = praises.optJSONObject(i);
                    // A cid that appears twice in the reply keeps its last entry in both maps. A
                    // missing praiseQty reads as 0 and a missing isPraise as false. Example:
                    // {"cid":"a","praiseQty":3,"isPraise":1} gives a→3 and a→true.
                    String cid = praise.optString("cid");
                    praiseQtyMap.put(cid, praise.optInt("praiseQty"));
                    praiseMap.put(cid, praise.optInt("isPraise") != 0);
                }
            }
            entity.setPraiseQtyMap(praiseQtyMap);
            entity.setPraiseMap(praiseMap);
        } else {
            // On failure neither map is set on the entity.
            reportException(body);
        }
        return entity;
    }
}
