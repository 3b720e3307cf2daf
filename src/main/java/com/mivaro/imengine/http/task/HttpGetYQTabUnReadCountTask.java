/*
 * Asks the server for the unread message count of the hot-topics tab. On code 0 the top-level data
 * integer becomes the entity's data, defaulting to 0 when missing; other codes are reported. Empty
 * bodies give null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetYQTabUnReadCountEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * 获取热议，热点tab未读消息数
 */
public class HttpGetYQTabUnReadCountTask extends BaseHttpTask<GetYQTabUnReadCountEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_YQ_TAB_UNREAD_COUNT;
    }

    @Override
    public GetYQTabUnReadCountEntity parse(HttpResponse response) {

        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GetYQTabUnReadCountEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {

            entity = new GetYQTabUnReadCountEntity();

            int code = responseJson.optInt("code", Integer.MIN_VALUE);

            entity.setCode(code);

            switch (code) {

                case 0:
                    //data : 新热议消息数
                    entity.setData(responseJson.optInt("data", 0));
                    break;
                default:
                    reportException(result);
            }

        }

        return entity;
    }

    @Override
    public GetYQTabUnReadCountEntity onHttpException(HttpException ex) {
        GetYQTabUnReadCountEntity entity = new GetYQTabUnReadCountEntity();
        entity.setStatusCode(ex.getExceptionCode());
        return entity;
    }

}
