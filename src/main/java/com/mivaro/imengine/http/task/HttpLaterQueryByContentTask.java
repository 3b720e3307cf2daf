/*
 * Searches "later" items by content one page at a time and returns the total count plus that
 * page's items in a LaterQueryByContentEntity. generateParameters sends the content along with
 * pageNum and pageSize. On code 0, parse reads data.count and resolves each entry of data.list
 * through HttpEntityResolver.parseLaterEntity. Any other code sends the raw reply to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.imengine.entity.http.LaterQueryByContentEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 稍后处理搜索
 *
 */
public class HttpLaterQueryByContentTask extends BaseHttpTask<LaterQueryByContentEntity> {
    public String content;
    public int pageNum;
    public int pageSize;

    public HttpLaterQueryByContentTask(String content, int pageNum, int pageSize) {
        this.content = content;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LATER_QUERY_BY_CONTENT;
    }

    @Override
    public LaterQueryByContentEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        LaterQueryByContentEntity laterQueryBycontentEntity = new LaterQueryByContentEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and takes the error branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        laterQueryBycontentEntity.setCode(code);
        if (code == 0) {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // Code 0 without a data object yields null instead of an entity, unlike a non-zero
            // code, which still returns the entity.
            if (jsonData == null) {
                return null;
            }

            // count is the server's figure, not the size of the list below; optInt gives 0 when it
            // is absent.
            laterQueryBycontentEntity.setCount(jsonData.optInt("count"));
            JSONArray jsonArray = jsonData.optJSONArray("list");
            if (jsonArray != null) {
                ArrayList<LaterEntity> laters = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonLater = jsonArray.optJSONObject(i);
                    LaterEntity laterEntity = HttpEntityResolver.parseLaterEntity(jsonLater);
                    // Entries the resolver returns null for are dropped, so the list can be
                    // shorter than the array; five entries with one unresolvable give four items.
                    if (laterEntity != null) {
                        laters.add(laterEntity);
                    }
                }
                laterQueryBycontentEntity.setLaters(laters);
            }
        } else {
            reportException(responseString);
        }

        return laterQueryBycontentEntity;
    }
}
