/*
 * Fetches one virtual team by its vtId. The id is sent as the only parameter, and on code 0 parse
 * hands the whole data object to HttpEntityResolver.parseVirtualTeamEntity. The result is stored
 * on a GetVirtualTeamByIdEntity; non-zero codes are reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVirtualTeamByIdEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据vtId获取虚拟团队信息
 **/
public class HttpGetVirtualTeamByIdTask extends BaseHttpTask<GetVirtualTeamByIdEntity> {
    public String vtId;

    public HttpGetVirtualTeamByIdTask(String vtId) {
        this.vtId = vtId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        // The id is sent as given; a null vtId is stored in the map as a null value.
        parameter.put("vtId", vtId);
        return parameter;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VIRTUAL_TEAM_BY_ID;
    }

    @Override
    public GetVirtualTeamByIdEntity parse(HttpResponse httpResponse) {
        // 结果字符串
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // 解析外层json对象
        JSONObject jo = parseJsonObject(responseString);
        if (jo == null) {
            return null;
        }

        // 虚拟团队基本信息
        GetVirtualTeamByIdEntity entity = new GetVirtualTeamByIdEntity();
        // Integer.MIN_VALUE marks a missing or non-numeric code, which fails the success check and
        // is reported.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            // 虚拟团队信息集合对象
            JSONObject data = jo.optJSONObject("data");
            if (data == null) {
                // 无数据返回时仍然给予success，交由具体的使用者自行判断
                return entity;
            }

            // All field mapping for the team is left to the shared resolver, so this task only
            // unwraps the data object.
            entity.setVirtualTeamEntity(HttpEntityResolver.parseVirtualTeamEntity(data));
        } else {
            // 异常上报
            reportException(responseString);
        }
        return entity;
    }
}
