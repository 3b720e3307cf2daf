package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetUserLaterListEntity;
import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户待办列表.
 */
public class HttpGetUserLaterListTask extends BaseHttpTask<GetUserLaterListEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LATER_GET_USER_LATER_LIST;
    }

    @Override
    public GetUserLaterListEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (rootObj == null) {
            return null;
        }
        GetUserLaterListEntity result = new GetUserLaterListEntity();
        // A missing or non-numeric code is read as Integer.MIN_VALUE and reported in the default
        // branch.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        switch (code) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            if (null == dataObj) {
                // A success without data returns null, the same as an unreadable body, so the
                // success code is not passed on.
                return null;
            }
            // The counters come straight from the reply and read as 0 when absent. They are not
            // derived from the list below.
            result.setCount(dataObj.optInt("count"));
            result.setUndoCount(dataObj.optInt("undoCount"));
            result.setExpireCount(dataObj.optInt("expireCount"));
            JSONArray dataArray = dataObj.optJSONArray("list");
            // The list is set only when the array is present. Unparsable entries are dropped, so
            // its size can differ from count.
            if (null != dataArray) {
                ArrayList<LaterEntity> laterEntities = new ArrayList<LaterEntity>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataJsonObject = dataArray.optJSONObject(i);
                    LaterEntity later = HttpEntityResolver.parseLaterEntity(dataJsonObject);
                    if (null != later) {
                        laterEntities.add(later);
                    }
                }
                result.setLaters(laterEntities);
            }
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}
