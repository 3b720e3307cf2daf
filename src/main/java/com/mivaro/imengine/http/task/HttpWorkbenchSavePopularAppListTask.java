/*
 * Builds the request that saves the order of items in the workbench's popular area, and reads back
 * the server's status. The constructor stores the ordered item list. generateParameters flattens
 * that list into a JSON array under sortList, next to a fixed dcType of mobile. getServerUrl
 * supplies the endpoint, and parse turns the reply into an entity holding code and desc. Each
 * top-level item becomes one JSON object tagged by kind: "0" for an app, "1" for a group, and "2"
 * for a folder, whose children go in a nested content array.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WorkbenchSavePopularAppListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户在常用区应用位置发生变化
 *
 */
public class HttpWorkbenchSavePopularAppListTask extends BaseHttpTask<WorkbenchSavePopularAppListEntity> {
    /**
     * Items in display order; the JSON array keeps this same order, one entry per element. The
     * list may be null or empty.
     */
    public ArrayList<WorkbenchAppBaseBean> appList;

    public HttpWorkbenchSavePopularAppListTask(ArrayList<WorkbenchAppBaseBean> appList) {
        this.appList = appList;
    }

    /**
     * {
         dcType=mobile,
         sortList=[
                    {"id":"8B0BDADB0066983C", "type":"0"},
                    {"id":"gid001", "type":"1"},
                    {"content":[{"id":"8B0BDADB024D0D50", "type":0}], "name":"当前状态", "type":"2"}
                  ]
        }
     */
    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("dcType", "mobile");

        // A null or empty list still sends the sortList key, but as an empty string rather than an
        // empty JSON array "[]".
        if (appList == null || appList.isEmpty()) {
            map.put("sortList", "");
            return map;
        }

        JSONArray jsonArray = new JSONArray();
        for (WorkbenchAppBaseBean baseBean : appList) {
            JSONObject sortObject = new JSONObject();
            try {
                // Top-level type codes are written as strings ("0", "1", "2"), matching the sample
                // above.
                if (baseBean instanceof WorkbenchAppBean) {
                    WorkbenchAppBean app = (WorkbenchAppBean) baseBean;
                    sortObject.put("id", app.getAppCode());
                    sortObject.put("type", String.valueOf(0));
                } else if (baseBean instanceof WorkbenchAppGroupBean) {
                    WorkbenchAppGroupBean appGroupBean = (WorkbenchAppGroupBean) baseBean;
                    sortObject.put("id", appGroupBean.getId());
                    sortObject.put("type", String.valueOf(1));
                } else if (baseBean instanceof WorkbenchAppFolderBean) {
                    WorkbenchAppFolderBean folderBean = (WorkbenchAppFolderBean) baseBean;
                    sortObject.put("type", String.valueOf(2));
                    sortObject.put("name", folderBean.getName());

                    ArrayList<WorkbenchAppBaseBean> children = folderBean.getChildren();
                    if (children != null && !children.isEmpty()) {
                        JSONArray childrenArray = new JSONArray();
                        for (WorkbenchAppBaseBean temp : children) {
                            // A child's type comes from its own getType() and is written as a JSON
                            // number, not as a fixed string code like the top-level entries.
                            int type = temp.getType();
                            String id = null;
                            if (temp instanceof WorkbenchAppBean) {
                                id = ((WorkbenchAppBean) temp).getAppCode();
                            } else if (temp instanceof WorkbenchAppGroupBean) {
                                id = ((WorkbenchAppGroupBean) temp).getId();
                            } else {
                                // Children that are neither apps nor groups, such as nested
                                // folders, are left out. A folder whose children are all skipped
                                // still gets content as an empty array, while a null or empty
                                // child list adds no content key at all.
                                continue;
                            }

                            JSONObject childrenJsonObject = new JSONObject();
                            childrenJsonObject.put("id", id);
                            childrenJsonObject.put("type", type);
                            childrenArray.put(childrenJsonObject);
                        }

                        sortObject.put("content", childrenArray);
                    }
                }
            } catch (JSONException ignored) {
            }

            // Items that match none of the three kinds are appended as an empty object {}, so the
            // array length always equals appList's size.
            jsonArray.put(sortObject);
        }

        map.put("sortList", jsonArray.toString());
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WORKBENCH_SAVE_POPULAR_APP_LIST;
    }

    /**
     * {"code":0}
     */
    @Override
    public WorkbenchSavePopularAppListEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        WorkbenchSavePopularAppListEntity entity = new WorkbenchSavePopularAppListEntity();
        // A missing or non-numeric code falls back to Integer.MIN_VALUE, which is nonzero and so
        // is treated as a failure and reported.
        int code = jsonObj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // An absent desc becomes "" through optString.
        entity.setDesc(jsonObj.optString("desc"));

        if (code != 0) {
            reportException(json);
        }

        return entity;
    }
}
