/*
 * Calls the URL given at construction and treats any non-empty response body as done.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UnbindRelationLogoutEntity;

/**
 * 解绑之后，对应登出
 */
public class HttpUnbindRelationLogoutTask extends BaseHttpTask<UnbindRelationLogoutEntity> {

    public String mUrl;

    public HttpUnbindRelationLogoutTask(String url) {
        mUrl = url;
    }

    @Override
    public String getServerUrl() {
        return mUrl;
    }

    @Override
    public UnbindRelationLogoutEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // The body is never inspected: any non-empty text yields a fresh entity, while an empty
        // body yields null.
        return new UnbindRelationLogoutEntity();
    }

}
