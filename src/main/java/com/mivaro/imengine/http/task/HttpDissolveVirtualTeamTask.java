/*
 * Sends one "vtId" to the dissolve endpoint and records the reply's "code" in a
 * DissolveVirtualTeamEntity. parse returns null for an empty body or a reply parseJsonObject
 * cannot read. Otherwise it always returns the entity and hands non-zero codes to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DissolveVirtualTeamEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDissolveVirtualTeamTask extends BaseHttpTask<DissolveVirtualTeamEntity>{
    public String vtId;

    public HttpDissolveVirtualTeamTask(String vtId) {
        this.vtId = vtId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DISSOLVE_VIRTUAL_TEAM;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("vtId", vtId);
        return params;
    }

    @Override
    public DissolveVirtualTeamEntity parse(HttpResponse httpResponse) {
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }
        DissolveVirtualTeamEntity response = new DissolveVirtualTeamEntity();
        // With no "code" key the Integer.MIN_VALUE default is stored, and because it differs from
        // 0 the raw reply is reported.
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        response.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return response;
    }
}
