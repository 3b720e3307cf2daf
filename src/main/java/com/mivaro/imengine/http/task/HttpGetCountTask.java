/*
 * Reads the unread notice count and an image id from the data object of the notice-count reply.
 * parse returns null for an empty or unparseable body. Otherwise the entity carries the code and,
 * on code 0 with data present, both fields. Non-zero codes are reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetCountEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * 获取未读公告数量
 */
public class HttpGetCountTask extends BaseHttpTask<GetCountEntity> {
    public HttpGetCountTask() {}

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_NOTICE_COUNT;
    }

    @Override
    public GetCountEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) {
            return null;
        }

        GetCountEntity rspEntity = new GetCountEntity();

        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        rspEntity.setCode(statusCode);

        if (statusCode == 0) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                // A missing countNotice reads as 0 and a missing imgId as an empty string. A
                // success reply without data leaves both unset and reports nothing.
                rspEntity.setCountNotice(data.optInt("countNotice"));
                rspEntity.setImgId(data.optString("imgId"));
            }
        } else {
            reportException(responseStr);
        }

        return rspEntity;
    }
}
