/*
 * Fetches the session blacklist by version and converts each entry through
 * HttpEntityResolver.parseSmallStaffBean. parse picks one of three outcomes by code: 0 copies msg,
 * version and the list; 4 keeps only msg; anything else is reported. An empty or unparsable body
 * returns null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetSessionBlackListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取会话黑名单列表
 */

public class HttpGetSessionBlackListTask extends BaseHttpTask<GetSessionBlackListEntity> {

    /**
     * Version of the blacklist already held, sent as a decimal string; a reply with code 4 leaves
     * the entity without a version or list.
     */
    public long version;//json参数

    public HttpGetSessionBlackListTask(long version) {
        this.version = version;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", String.valueOf(version));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET__SESSION_BLACKLIST;
    }

    @Override
    public GetSessionBlackListEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }
        GetSessionBlackListEntity gettedEntity = new GetSessionBlackListEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if (code == 0) { // 更新成功
            gettedEntity.setMsg(responseJSONObj.optString("msg"));
            // Unlike the other tasks here, msg and version are read from the top level of the
            // reply, not from inside "data"; a missing version reads as 0.
            gettedEntity.setVersion(responseJSONObj.optLong("version"));
            JSONArray dataArray = responseJSONObj.optJSONArray("data");
            // Without a "data" array, the entity still returns with msg and version set but no
            // blacklist.
            if (dataArray == null) {
                return gettedEntity;
            }
            ArrayList<SmallStaffBean> bLists = new ArrayList<SmallStaffBean>();
            for (int i = 0; i < dataArray.length(); i++) {
                // Every index produces one entry in server order, added exactly as the resolver
                // returns it.
                SmallStaffBean staffBean = HttpEntityResolver.parseSmallStaffBean(dataArray.optJSONObject(i));
                bLists.add(staffBean);
            }
            gettedEntity.setBlackList(bLists);
        } else if (code == 4) {//黑名单版本相同，不需要更新
            gettedEntity.setMsg(responseJSONObj.optString("msg"));
        } else {
            // Any other code, including Integer.MIN_VALUE for a missing "code", reports the raw
            // body.
            reportException(responseStr);
        }
        return gettedEntity;
    }
}
