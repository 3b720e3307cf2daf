/*
 * Pages through status posts from either the followed feed or the general square, chosen by
 * followOnly, and parses both regular and pinned statuses into DynamicStateBx lists. followOnly
 * steers two steps: getServerUrl picks the endpoint and generateParameters drops topicId, so both
 * read the same field and stay in step. parse returns null for an empty or unparsable body.
 * Otherwise it always sets code and desc, then fills the lists only on code 0.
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

/**
 * 获取圈子动态
 */
public class HttpGetSquareStatusListTask extends BaseHttpTask<GetSquareStatusEntity> {

    public int pageNo;//json参数
    public int pageSize;
    public String topicId;
    public int type;
    /**
     * Set in the constructor; changing it afterwards changes both the URL and the parameter set.
     */
    public boolean followOnly;

    public HttpGetSquareStatusListTask(int pageNo, int pageSize, String topicId, int type, boolean followOnly) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.topicId = topicId;
        this.type = type;
        this.followOnly = followOnly;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // In the followed feed topicId is not sent at all, while in the square it is put even when
        // null.
        if(!followOnly) {
            params.put("topicId", topicId);
        }
        // type and the paging ints go as decimal strings; for example pageNo 2 becomes "2".
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    public String getServerUrl() {
        if (followOnly) {
            return HttpConstants.URL_GET_BLOG_FOLLOW_STATUS_LIST;
        } else {
            return HttpConstants.URL_GET_BLOG_SQUARE_STATUS_LIST;
        }
    }

    @Override
    public GetSquareStatusEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetSquareStatusEntity gettedEntity = new GetSquareStatusEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        // desc is read before the code check, so a failed reply still carries it.
        gettedEntity.setDesc(responseJSONObj.optString("desc"));

        // Failure returns early with only code and desc. The same early return covers a missing
        // "code", which reads as Integer.MIN_VALUE.
        if(code != 0) {
            // 请求失败
            reportException(responseStr);
            return gettedEntity;
        }

        JSONObject dataJsonObj = responseJSONObj.optJSONObject("data");
        // A success without "data" returns an entity with neither list set.
        if (dataJsonObj == null) {
            return gettedEntity;
        }

        JSONArray stateJsonAry =dataJsonObj.optJSONArray("statuses");
        if(stateJsonAry != null) {
            ArrayList<DynamicStateBx> statusList = new ArrayList<>();
            DynamicStateBx dynamicState;
            for(int i = 0; i< stateJsonAry.length(); i++) {
                // Entries the resolver returns null for are dropped, so the list may be shorter
                // than the JSON array.
                dynamicState = HttpEntityResolver.parseDynamicStateBx(stateJsonAry.optJSONObject(i));
                if(dynamicState != null) {
                    statusList.add(dynamicState);
                }
            }
            gettedEntity.setStatuses(statusList);
        }

        // The pinned list is parsed independently of the regular one; either array may be missing,
        // which leaves only that list unset.
        JSONArray stickyStsJsonAry =dataJsonObj.optJSONArray("stickyStatuses");
        if(stickyStsJsonAry != null) {
            ArrayList<DynamicStateBx> stickyStatusList = new ArrayList<>();
            DynamicStateBx dynamicState;
            for(int i = 0; i< stickyStsJsonAry.length(); i++) {
                dynamicState = HttpEntityResolver.parseDynamicStateBx(stickyStsJsonAry.optJSONObject(i));
                if(dynamicState != null) {
                    stickyStatusList.add(dynamicState);
                }
            }
            gettedEntity.setStickyStatuses(stickyStatusList);
        }
        return gettedEntity;
    }

}
