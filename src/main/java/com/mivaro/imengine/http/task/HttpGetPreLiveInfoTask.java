/*
 * Fetches the details of a live room, 直播中详情, by roomId and maps the reply into a
 * GetPreLiveInfoEntity. generateParameters sends the roomId. parse stores the code, and on code 0
 * it hands the "data" object to HttpEntityResolver for the nested info. Other codes are reported
 * with the raw body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetPreLiveInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取直播中详情信息
 *
 */
public class HttpGetPreLiveInfoTask extends BaseHttpTask<GetPreLiveInfoEntity> {
    public String roomId;

    /**
     * The room id is kept as given and sent as the only parameter.
     */
    public HttpGetPreLiveInfoTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // A null roomId stays in the map as a null value.
        map.put("roomId", roomId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_PRE_LIVE_INFO;
    }

    @Override
    public GetPreLiveInfoEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            // An empty or non-object body returns null rather than an entity.
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        // A missing code becomes Integer.MIN_VALUE and follows the failure branch.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        GetPreLiveInfoEntity getPreLiveInfo = new GetPreLiveInfoEntity();
        getPreLiveInfo.setCode(code);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            if (null != dataJson) {
                // Building the nested info is left entirely to the resolver. Without "data", the
                // info stays unset even though the code is 0.
                getPreLiveInfo.setPreLiveInfo(HttpEntityResolver.parsePreLiveInfoEntity(dataJson));
            }
        } else {
            // The raw body is reported, and the entity is returned with only its code.
            reportException(responseRaw);
        }
        return getPreLiveInfo;
    }
}
