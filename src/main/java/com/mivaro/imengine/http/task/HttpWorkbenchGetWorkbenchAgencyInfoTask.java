/*
 * Fetches one page of the workbench to-do items. generateParameters sends the page size and, when
 * it is positive, an item id. parse copies the paging fields from data into a
 * WorkbenchGetWorkbenchAgencyInfoEntity and builds one WorkbenchAgencyInfoEntity per object in
 * dataList through its parseFromJson. A nonzero code goes to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WorkbenchAgencyInfoEntity;
import com.mivaro.imengine.entity.http.WorkbenchGetWorkbenchAgencyInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取工作台代办信息
 */
public class HttpWorkbenchGetWorkbenchAgencyInfoTask extends
        BaseHttpTask<WorkbenchGetWorkbenchAgencyInfoEntity> {

    public long agencyId;
    public int pageSize;

    public HttpWorkbenchGetWorkbenchAgencyInfoTask(long agencyId, int pageSize) {
        this.agencyId = agencyId;
        this.pageSize = pageSize;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WORKBENCH_GET_WORKBENCH_AGENCY_INFO;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<>();
        // An id of zero or below is left out, so the request carries only pageSize; for example,
        // new HttpWorkbenchGetWorkbenchAgencyInfoTask(0, 20) sends just pageSize=20.
        if (agencyId > 0) {
            params.put("id", String.valueOf(agencyId));
        }
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public WorkbenchGetWorkbenchAgencyInfoEntity parse(HttpResponse httpResponse) {
        String response = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(response);
        if (jsonObject == null) {
            return null;
        }

        WorkbenchGetWorkbenchAgencyInfoEntity entity = new WorkbenchGetWorkbenchAgencyInfoEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject object = jsonObject.optJSONObject("data");
            // A success reply without data returns the entity with only the code set.
            if (object == null) {
                return entity;
            }
            // Missing numeric fields become 0 and a missing isLastPage becomes false, so a reply
            // without paging info reads as not being the last page.
            entity.setPageCount(object.optInt("pageCount"));
            entity.setPageNumber(object.optInt("pageNumber"));
            entity.setLastPage(object.optBoolean("isLastPage"));
            entity.setPageSize(object.optInt("pageSize"));
            entity.setRetCode(object.optInt("retCode"));
            JSONArray array = object.optJSONArray("dataList");
            // Without dataList the item list is never assigned, whereas an empty array sets an
            // empty list. Non-object entries are skipped, so the list can be shorter than the
            // array.
            if (array != null) {
                ArrayList<WorkbenchAgencyInfoEntity> entities = new ArrayList<>();
                JSONObject jsonObj;
                for (int i = 0; i < array.length(); i++) {
                    jsonObj = array.optJSONObject(i);
                    if (jsonObj != null) {
                        entities.add(WorkbenchAgencyInfoEntity.parseFromJson(jsonObj));
                    }
                }
                entity.setWorkbenchAgencyInfoEntities(entities);
            }
        } else {
            reportException(response);
        }
        return entity;
    }
}
