/*
 * Loads one page of status items for a user and turns each element of the reply's data array into
 * a DynamicStateBx. The code and the desc text are always copied; the list is built only when the
 * code is 0, and other codes are reported without a list.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetSquareStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpBlogGetMyStatusListTask extends BaseHttpTask<GetSquareStatusEntity> {

    public int pageNo;
    public int pageSize;
    public String userId;
    public int type;

    public HttpBlogGetMyStatusListTask(int pageNo, int pageSize, String userId, int type) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // Paging values go out as decimal strings, e.g. page 2 of 20 sends pageNo "2" and pageSize
        // "20".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userId", userId);
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BLOG_GET_MY_STATUS_LIST;
    }

    @Override
    public GetSquareStatusEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        GetSquareStatusEntity entity = new GetSquareStatusEntity();
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // desc is copied whatever the code, and reads as "" when absent.
        entity.setDesc(resultJson.optString("desc"));

        if(code != 0) {
            reportException(resultString);
        } else {
            JSONArray data = resultJson.optJSONArray("data");
            // A missing data array leaves the statuses unset, while an empty array gives an empty
            // list.
            if(data != null) {
                ArrayList<DynamicStateBx> statuses = new ArrayList<>();
                for(int i = 0; i < data.length(); i++) {
                    // Elements are parsed in array order, so the list keeps the server's order.
                    DynamicStateBx statusBx = HttpEntityResolver.parseDynamicStateBx(data.optJSONObject(i));
                    statuses.add(statusBx);
                }
                entity.setStatuses(statuses);
            }
        }

        return entity;
    }
}
