/*
 * Requests one page of featured statuses and parses the reply into a GetEssenseStatusEntity.
 * generateParameters sends the caller's offset and count, with withComments and isForum fixed to
 * true. parse records code and desc before it checks the code, so an error entity still carries
 * the server's description. Only on code 0 does it read data.statuses and convert each item
 * through HttpEntityResolver.parseDynamicStateBx.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetEssenseStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取精华说说
 */
public class HttpGetEssenseStatusTask extends BaseHttpTask<GetEssenseStatusEntity> {

    // 分页起始点 (int)
    public int offset;
    // 分页大小 (int)
    public int count;

    /**
     * Constructor
     * 
     * @param offset
     *            分页起始点
     * @param count
     *            分页大小
     */
    public HttpGetEssenseStatusTask(int offset, int count) {
        // Both values are stored as given and sent verbatim as decimal strings, for example offset
        // 20 and count 10 become "20" and "10".
        this.offset = offset;
        this.count = count;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ESSENSE_STATUS;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
        params.put("withComments", "true");
        params.put("isForum", "true");
        return params;
    }

    @Override
    public GetEssenseStatusEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        if (TextUtils.isEmpty(content)) return null;

        JSONObject json = parseJsonObject(content);
        if (json == null) return null;

        GetEssenseStatusEntity entity = new GetEssenseStatusEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        String desc = json.optString("desc");
        entity.setDesc(desc);

        // 错误，直接返回
        if (code != 0) {
            reportException(content);
            return entity;
        }

        JSONObject data = json.optJSONObject("data");
        // 无数据，直接返回
        if (data == null) return entity;

        JSONArray statusArray = data.optJSONArray("statuses");
        if (statusArray != null) {
            int length = statusArray.length();

            ArrayList<DynamicStateBx> statuses = new ArrayList<DynamicStateBx>();
            for (int i = 0; i < length; i++) {
                // Every entry is handed to the resolver, including one that optJSONObject turns
                // into null because it is not an object. Only a null result is left out of the
                // list.
                JSONObject statusJson = statusArray.optJSONObject(i);
                DynamicStateBx status = HttpEntityResolver.parseDynamicStateBx(statusJson);
                if (status != null) {
                    statuses.add(status);
                }
            }

            // An absent statuses array leaves statuses unset, while an empty array sets an empty
            // list.
            entity.setStatuses(statuses);
        }

        return entity;
    }

}
