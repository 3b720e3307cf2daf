/*
 * Asks URL_ISRV_QUERY_APPLY_STATUS for the status of several requests in one call. The ids go out
 * as one comma-joined parameter. The reply's data object is read key by key into a map from
 * request id to integer status.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ServiceQueryApplyStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpServiceQueryApplyStatusTask extends BaseHttpTask<ServiceQueryApplyStatusEntity> {

    public ArrayList<String> requestIds;

    public HttpServiceQueryApplyStatusTask(ArrayList<String> requestIds) {
        this.requestIds = requestIds;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<>();
        // For example, the ids ["r1","r2"] are sent as requestIdList=r1,r2.
        String ids = TextUtils.join(",", requestIds);
        params.put("requestIdList", ids);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ISRV_QUERY_APPLY_STATUS;
    }

    @Override
    public ServiceQueryApplyStatusEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if(TextUtils.isEmpty(responseStr)) return null;
        JSONObject json = parseJsonObject(responseStr);
        if(json == null) return null;
        ServiceQueryApplyStatusEntity entity = new ServiceQueryApplyStatusEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if(code == 0){
            JSONObject data = json.optJSONObject("data");
            // If data is absent on success, the entity's data stays unset rather than becoming an
            // empty map.
            if(data != null){
                HashMap<String, Integer> map = new HashMap<>();
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optInt gives 0 for a value it cannot read as a number, e.g. "r1":"x" maps to
                    // 0, so 0 can also mean an unreadable status.
                    int value = data.optInt(key);
                    map.put(key, value);
                }
                entity.setData(map);
            }
        }else{
            reportException(responseStr);
        }
        return entity;
    }
}
