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

/**
 * 获取广场-动态接口.
 */
public class HttpGetSquareStatusTask extends BaseHttpTask<GetSquareStatusEntity> {

    /** 每次最多取几个. */
    public int count;

    /** 记录上次请求的最后一个id. */
    public long lastId;

    /** true:获取帖子类型的动态,false:普通动态. */
    public boolean isForum;

    public HttpGetSquareStatusTask(int count, long lastId, boolean isForum) {
        this.count = count;
        this.lastId = lastId;
        this.isForum = isForum;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("count", String.valueOf(count));
        paramMap.put("lastId", String.valueOf(lastId));
        // Comments are always requested; callers have no way to turn this off.
        paramMap.put("withComments", String.valueOf(true));
        paramMap.put("isForum", String.valueOf(isForum));
        return paramMap;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_SQUARE_STATUS;
    }

    @Override
    public GetSquareStatusEntity parse(HttpResponse response) {
        ArrayList<DynamicStateBx> statuses, stickyStatuses;
        String resultStr = readResponseString(response);
        // An empty body or one that gives no JSON object yields null. A failing code still returns
        // an entity, so null means no readable reply at all.
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (null == rootObj) {
            return null;
        }
        GetSquareStatusEntity result = new GetSquareStatusEntity();
        // A missing or non-numeric code is read as Integer.MIN_VALUE. It then falls into the
        // default branch, which reports the raw body.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        result.setDesc(rootObj.optString("desc"));
        switch (code) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            // A success without a data object returns the entity with only code and desc set, and
            // both lists stay unset.
            if (null == dataObj) {
                break;
            }
            JSONArray statusesArray = dataObj.optJSONArray("statuses");
            // A list is set only when its array is present. Unset means the field was absent; an
            // empty list means every entry was missing or failed to parse.
            if (null != statusesArray) {
                JSONObject statusObj;
                statuses = new ArrayList<DynamicStateBx>();
                for (int i = 0; i < statusesArray.length(); i++) {
                    statusObj = statusesArray.optJSONObject(i);
                    DynamicStateBx dynamicState = HttpEntityResolver.parseDynamicStateBx(statusObj);
                    if (null != dynamicState) {
                        statuses.add(dynamicState);
                    }
                }
                result.setStatuses(statuses);
            }
            // Sticky statuses are parsed the same way into a separate list. The two lists are
            // neither merged nor deduplicated.
            statusesArray = dataObj.optJSONArray("stickyStatuses");
            if (null != statusesArray) {
                JSONObject statusObj;
                stickyStatuses = new ArrayList<DynamicStateBx>();
                for (int i = 0; i < statusesArray.length(); i++) {
                    statusObj = statusesArray.optJSONObject(i);
                    DynamicStateBx dynamicState = HttpEntityResolver.parseDynamicStateBx(statusObj);
                    if (null != dynamicState) {
                        stickyStatuses.add(dynamicState);
                    }
                }
                result.setStickyStatuses(stickyStatuses);
            }
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}
