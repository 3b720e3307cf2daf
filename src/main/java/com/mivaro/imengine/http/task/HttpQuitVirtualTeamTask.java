/*
 * Asks the server to remove the user from a virtual team, sending its id under the key vtId, and
 * keeps only the result code of the reply in a QuitVirtualTeamEntity. An empty or non-object body
 * yields null instead of an entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QuitVirtualTeamEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退出虚拟团队
 */
public class HttpQuitVirtualTeamTask extends BaseHttpTask<QuitVirtualTeamEntity> {
    public String virtualTeamId;

    public HttpQuitVirtualTeamTask(String virtualTeamId) {
        this.virtualTeamId = virtualTeamId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> result = new HashMap<>();
        // The id travels under vtId here, whereas the audit query sends the same kind of id under
        // id.
        result.put("vtId", virtualTeamId);
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUIT_VIRTUAL_TEAM;
    }

    @Override
    public QuitVirtualTeamEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (null == jsonObject) {
            return null;
        }

        QuitVirtualTeamEntity entity = new QuitVirtualTeamEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // Any non-zero code, including the Integer.MIN_VALUE used for a missing code, is reported;
        // the entity is still returned.
        if (code != 0) {
            reportException(result);
        }

        return entity;
    }
}
