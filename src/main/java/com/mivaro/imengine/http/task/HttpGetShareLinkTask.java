/*
 * Requests a share link for a room and copies the link and room details from the reply into a
 * GetShareLinkEntity. The roomId sent is held on the task, and the reply's own "roomId" is stored
 * separately on the entity. parse returns null for an empty or unparsable body. Otherwise the
 * entity carries the code and, on code 0 with a "data" object, all eight fields.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetShareLinkEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取直播间分享链接
 */

public class HttpGetShareLinkTask extends BaseHttpTask<GetShareLinkEntity> {

    public String roomId;//url参数

    public HttpGetShareLinkTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_SHARE_LINK;
    }

    @Override
    public GetShareLinkEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetShareLinkEntity gettedEntity = new GetShareLinkEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if(code == 0) { // 请求成功
            JSONObject dataJSONObj = responseJSONObj.optJSONObject("data");
            if (dataJSONObj != null) {
                gettedEntity.setLinkUrl(dataJSONObj.optString("linkUrl"));
                gettedEntity.setRoomId(dataJSONObj.optString("roomId"));
                // The two dates are read as longs and become 0 when absent, while the string
                // fields become "".
                gettedEntity.setBeginDate(dataJSONObj.optLong("beginDate"));
                gettedEntity.setEndDate(dataJSONObj.optLong("endDate"));
                gettedEntity.setCreator(dataJSONObj.optString("creator"));
                gettedEntity.setCreatorName(dataJSONObj.optString("creatorName"));
                gettedEntity.setRoomNumber(dataJSONObj.optString("roomNumber"));
                gettedEntity.setSubject(dataJSONObj.optString("subject"));
            }
        } else { //请求失败
            // Non-zero codes, and a missing "code" read as Integer.MIN_VALUE, send the raw body to
            // reportException.
            reportException(responseStr);
        }
        return gettedEntity;
    }
}
