/*
 * Asks the server to remove a device by id and turns the JSON reply into a RemoveDeviceEntity
 * holding its code. parse returns null for an empty or unparseable body. A nonzero code is passed
 * to reportException along with the full text, and the entity is still returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveDeviceEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveDeviceTask extends BaseHttpTask<RemoveDeviceEntity> {

    public String deviceId;

    public HttpRemoveDeviceTask(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // String.valueOf on a String passes the text through, but a null deviceId becomes the
        // four-letter text "null" rather than a null value.
        map.put("deviceId", String.valueOf(deviceId));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_DEVICE;
    }

    @Override
    public RemoveDeviceEntity parse(HttpResponse response) {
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
        RemoveDeviceEntity removeDeviceEntity = new RemoveDeviceEntity();
        removeDeviceEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeDeviceEntity;
    }
}
