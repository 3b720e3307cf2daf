/*
 * Fetches the current record of one service, given its code and the version the caller holds, and
 * returns it in a GetIsrvInfoEntity. parse returns null for an empty body or when parseJsonObject
 * yields null, and it records the code. On code 0 it resolves the data object into a ServiceBx.
 * Non-zero codes are reported, except code 4.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetIsrvInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务信息更新
 *
 */
public class HttpGetIsrvInfoTask extends BaseHttpTask<GetIsrvInfoEntity> {

    public String code;
    public long version;
    public HttpGetIsrvInfoTask(String code,long version){
        this.code=code;
        this.version=version;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();

        map.put("code", this.code);
        // The version goes out as decimal text; for example, 12 becomes "12".
        map.put("version", String.valueOf(this.version));

        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ISRV_INFO;
    }

    @Override
    public GetIsrvInfoEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject objectJson = parseJsonObject(responseStr);
        if (objectJson == null) {
            return null;
        }
        GetIsrvInfoEntity entity = new GetIsrvInfoEntity();
        int code = objectJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = objectJson.optJSONObject("data");
            // An empty data object {} is treated like no data, so no service is set and the caller
            // sees only code 0.
            if (dataJson != null&&dataJson.length()!=0) {
                entity.setService(HttpEntityResolver.parseServiceBx(dataJson));
            }
        } else if (code != 4) {// 返回码4不上报
            reportException(responseStr);
        }
        return entity;
    }
}
