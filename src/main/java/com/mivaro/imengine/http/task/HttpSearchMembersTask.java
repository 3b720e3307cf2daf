/*
 * Searches members by free text and converts each hit into a StaffBean. The only request parameter
 * is the search text. parse keeps the reply code and reads data.dataList only when the code is 0.
 * Each list element fills identity, company, label, honor level, portrait, name and mobile fields
 * of one StaffBean.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SearchMembersEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.StaffBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpSearchMembersTask extends BaseHttpTask<SearchMembersEntity> {
    public String searchText;

    public HttpSearchMembersTask(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // The search text is put as given, even when null or empty.
        params.put("searchText", searchText);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEARCH_MEMBERS;
    }

    @Override
    public SearchMembersEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject rootJson = parseJsonObject(result);
        if (rootJson == null) {
            return null;
        }
        SearchMembersEntity entity = new SearchMembersEntity();
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            // On success, a missing data object or a missing dataList returns the entity with only
            // its code set. The staff list stays unset rather than empty in that case.
            if (dataJson == null) {
                return entity;
            }
            JSONArray jsonArray = dataJson.optJSONArray("dataList");
            if (jsonArray == null) {
                return entity;
            }
            ArrayList<StaffBean> list = new ArrayList<StaffBean>();
            // Both nickName and name are read: nickName goes to nick and name goes to name. mobile
            // is stored as the business telephone. honorLevel reads as 0 when absent.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                StaffBean staff = new StaffBean();
                staff.setJid(json.optString("userId"));
                staff.setNick(json.optString("nickName"));
                staff.setCompanyCode(json.optString("companyCode"));
                staff.setLabelObjectId(json.optString("labelObjectId"));
                staff.setHonorLevel(json.optInt("honorLevel"));
                staff.setCompanyName(json.optString("companyName"));
                staff.setPortraitId(json.optString("photoName"));
                staff.setName(json.optString("name"));
                staff.setBusinessTelephone(json.optString("mobile"));
                list.add(staff);
            }
            entity.setStaffBeans(list);
        } else {
            // A non-zero code reports the raw body, and the returned entity holds just the code.
            reportException(result);
        }
        return entity;
    }

}
