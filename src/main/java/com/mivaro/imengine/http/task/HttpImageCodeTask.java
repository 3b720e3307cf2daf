/*
 * Fetches a picture captcha for a given uuid without needing login and decodes the response body
 * straight into a Bitmap.
 */
package com.mivaro.imengine.http.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ImageCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

/**
 * 获取图形验证码请求
 */
public class HttpImageCodeTask extends BaseHttpTask<ImageCodeEntity> {
    public String uuid = "";

    public HttpImageCodeTask(String uuid) {
        super();
        this.uuid = uuid;
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        // The uuid goes in the query string rather than as a parameter, e.g. uuid "abc" gives
        // URL_IMAGE_CODE + "?uuid=abc".
        return String.format("%s?uuid=%s", HttpConstants.URL_IMAGE_CODE, uuid);
    }

    @Override
    public Map<String, String> generateParameters() {
        // Returning null means no request parameters are built.
        return null;
    }

    @Override
    public ImageCodeEntity parse(HttpResponse response) {
        if (response != null) {
            ImageCodeEntity entity = new ImageCodeEntity();
            // Any status other than 200 yields an entity with no bitmap. decodeStream also returns
            // null for data it cannot decode, so callers must check the bitmap itself.
            if (response.getStatusCode() == 200) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.getBaseStream());
                entity.setBitmap(bitmap);
            }
            return entity;
        }
        return null;
    }
}
