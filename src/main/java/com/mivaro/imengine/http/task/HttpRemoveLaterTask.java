/*
 * Removes one saved-for-later item by its id and converts the reply into a RemoveLaterEntity
 * holding its code. parse stops with null when the body is empty or cannot be parsed as a JSON
 * object. A nonzero code, including the Integer.MIN_VALUE used when the code is missing, is
 * reported with the full body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveLaterEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveLaterTask extends BaseHttpTask<RemoveLaterEntity> {

    public String laterId;

    public HttpRemoveLaterTask(String laterId) {
        this.laterId = laterId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // laterId is the only field, sent exactly as stored.
        map.put("laterId", laterId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_LATER;
    }

    @Override
    public RemoveLaterEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveLaterEntity removeLaterEntity = new RemoveLaterEntity();
        removeLaterEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeLaterEntity;
    }
}
