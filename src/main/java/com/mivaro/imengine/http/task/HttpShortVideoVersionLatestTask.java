/*
 * Fetches the latest short-video version number from URL_SHORT_VIDEO_VERSION_LATEST without
 * parameters and returns the reply's code together with that version.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ShortVideoVersionLatestEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

public class HttpShortVideoVersionLatestTask extends BaseHttpTask<ShortVideoVersionLatestEntity> {
    @Override
    public Map<String, String> generateParameters() {
        // Nothing is sent; null is returned rather than an empty map.
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SHORT_VIDEO_VERSION_LATEST;
    }

    @Override
    public ShortVideoVersionLatestEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseStr);
        if (json == null) {
            return null;
        }
        ShortVideoVersionLatestEntity entity = new ShortVideoVersionLatestEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) { //success

            JSONObject data = json.optJSONObject("data");
            // The version is read as a long from data.version, with optLong giving 0 if the key is
            // missing. Without a data object the version stays unset.
            if (data != null) {
                entity.setVersion(data.optLong("version"));
            }
        } else {
            reportException(responseStr);
        }
        return entity;
    }
}
