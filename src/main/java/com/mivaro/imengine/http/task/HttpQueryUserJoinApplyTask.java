/*
 * Asks the server for the join-company applications tied to one phone number and turns the JSON
 * reply into a QueryUserJoinApplyEntity. generateParameters and getServerUrl describe the request,
 * sharing only the mobile field. parse maps the reply. parse returns null when the body is empty
 * or is not a JSON object; otherwise it returns an entity that always carries the result code,
 * plus the count and application items on success.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryUserJoinApplyEntity;
import com.mivaro.imengine.entity.http.UserJoinCompanyApplyItemEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取加入公司申请列表
 */
public class HttpQueryUserJoinApplyTask extends BaseHttpTask<QueryUserJoinApplyEntity> {
    public String mobile;

    public HttpQueryUserJoinApplyTask(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> result = new HashMap<>();
        result.put("mobile", mobile);
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_USER_JOIN_APPLY;
    }

    @Override
    public QueryUserJoinApplyEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (null == jsonObject) {
            return null;
        }

        QueryUserJoinApplyEntity entity = new QueryUserJoinApplyEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is neither 0, 1 nor 4, so
        // such a reply falls into the reporting branch below.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // Success without a data object still returns the entity with its code, leaving count
            // and items unset.
            if (null == dataObj) {
                return entity;
            }
            entity.setCount(dataObj.optInt("count"));
            JSONArray dataList = dataObj.optJSONArray("dataList");
            if (null != dataList) {
                ArrayList<UserJoinCompanyApplyItemEntity> applies = new ArrayList<>();
                for (int i = 0; i < dataList.length(); ++i) {
                    JSONObject jsonObj = dataList.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than dataList; for example, three entries with a plain string in the middle
                    // give two items.
                    if (null != jsonObj) {
                        UserJoinCompanyApplyItemEntity apply = new UserJoinCompanyApplyItemEntity();
                        apply.setCompanyName(jsonObj.optString("companyName"));
                        apply.setCompanyAdmin(jsonObj.optString("companyAdmin"));
                        applies.add(apply);
                    }
                }
                entity.setApplyItems(applies);
            }
        } else if (code != 4 && code != 1) {
            reportException(result);
        }

        return entity;
    }
}
