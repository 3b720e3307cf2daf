/*
 * Asks the server for an image URL and stores it in a GetImgUrlEntity. parse returns null for an
 * empty body or when parseJsonObject yields null. Otherwise it records the code, and on code 0 it
 * reads the URL as the plain string value of data.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetImgUrlEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取图片的url
 *
 */
public class HttpGetImgUrlTask extends BaseHttpTask<GetImgUrlEntity> {
    @Override
    public Map<String, String> generateParameters() {
        // This request supplies no parameters at all.
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_IMG_URL;
    }

    @Override
    public GetImgUrlEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseStr);
        if (json == null) {
            return null;
        }
        GetImgUrlEntity entity = new GetImgUrlEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // optString returns an empty string when data is missing, so a code 0 reply without
            // data stores an empty URL.
            String url = json.optString("data");
            entity.setImgUrl(url);
        } else {
            reportException(responseStr);
        }
        return entity;
    }
}
