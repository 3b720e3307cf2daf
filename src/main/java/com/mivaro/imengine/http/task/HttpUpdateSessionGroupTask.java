/*
 * Edits one attribute of a session group, either its top flag or its name, depending on which
 * constructor is used. It returns the reply code in an UpdateSessionGroupEntity. Each constructor
 * fills mParams once with groupId, the chosen attribute and dcType "mobile", and
 * generateParameters hands back that same map.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateSessionGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 *功能描述：编辑会话组属性
 */
public class HttpUpdateSessionGroupTask extends BaseHttpTask<UpdateSessionGroupEntity> {
    /**
     * Built in the constructor and returned as-is by generateParameters, so any change made to it
     * before sending alters the request.
     */
    public Map<String, String> mParams;

    public HttpUpdateSessionGroupTask(String groupId, boolean isTop) {
        mParams = new HashMap<>();
        mParams.put("groupId", groupId);
        // The boolean goes out as "true" or "false"; this request carries no groupName key.
        mParams.put("top", String.valueOf(isTop));
        mParams.put("dcType", "mobile");
    }

    public HttpUpdateSessionGroupTask(String groupId, String groupName) {
        mParams = new HashMap<>();
        mParams.put("groupId", groupId);
        // This request carries no top key, only the new name.
        mParams.put("groupName", groupName);
        mParams.put("dcType", "mobile");
    }

    @Override
    public UpdateSessionGroupEntity parse(HttpResponse response) {
        String respString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = BaseHttpTask.parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        UpdateSessionGroupEntity entity = new UpdateSessionGroupEntity();
        // A missing code is read as Integer.MIN_VALUE and is reported like any other non-zero
        // code.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(respString);
        }
        return entity;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_SESSION_GROUP;
    }

    @Override
    public Map<String, String> generateParameters() {
        return mParams;
    }
}
