/*
 * Fetches the device list without task-specific parameters and converts each object in result with
 * DeviceEntity.parseFromJson. parse returns null for an empty or unparseable body. Otherwise it
 * stores the code and count, and on code 0 it also stores the list when result is an array.
 * Non-zero codes are reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeviceEntity;
import com.mivaro.imengine.entity.http.GetDeviceListEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取已登录设备列表的Http请求<br>
 * code = 0, result为设备列表, count = 设备数量<br>
 * code != 0, 上报异常
 */
public class HttpGetDeviceListTask extends BaseHttpTask<GetDeviceListEntity> {
	public HttpGetDeviceListTask() {}

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_DEVICE_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        // Returns null instead of an empty map, so no parameters are built here.
        return null;
    }

    @Override
    public GetDeviceListEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)){
            return null;
        }

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) {
            return null;
        }

        GetDeviceListEntity rspEntity = new GetDeviceListEntity();

        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        rspEntity.setCode(statusCode);
        // count is read before the code check and apart from the array, with 0 when absent. It can
        // therefore differ from the list size, for example when entries are skipped.
        int count = root.optInt("count");
        rspEntity.setCount(count);

        if (statusCode == 0) {
            JSONArray arr = root.optJSONArray("result");
            // A missing result returns the entity with its code and count but no device list, and
            // nothing is reported.
            if (arr == null) {
                return rspEntity;
            }

            ArrayList<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
            JSONObject pushObj;
            for (int i = 0; i < arr.length(); i++) {
                pushObj = arr.optJSONObject(i);
                // Non-object entries are skipped rather than passed to parseFromJson.
                if (pushObj == null) continue;

                deviceList.add(DeviceEntity.parseFromJson(pushObj));
            }
            rspEntity.setDeviceList(deviceList);
        } else {
            reportException(responseStr);
        }

        return rspEntity;
    }
}
