/*
 * Requests the given URL and records the Location header of its response as the redirect address.
 * redirect writes redirectUrlEntity, and both onHttpStop and parse return that field. The result
 * is therefore null unless a Location header was seen.
 */
package com.mivaro.imengine.http.task;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetRedirectUrlEntity;

/**
 * 获取重定向地址
 */
public class HttpGetRedirectUrlTask extends BaseHttpTask<GetRedirectUrlEntity> {
    public String url;
    /**
     * This field is set by redirect and read by onHttpStop and parse, and it is the only state
     * they share.
     */
    public GetRedirectUrlEntity redirectUrlEntity;

    public HttpGetRedirectUrlTask(String url) {
        this.url = url;
    }

    @Override
    public String getServerUrl() {
        return url;
    }

    @Override
    public boolean redirect(HttpResponse response) {
        // With no Location header, the method returns false and leaves redirectUrlEntity as it
        // was.
        if (response.header("Location") != null) {
            String locationUrl = response.header("Location");
            redirectUrlEntity = new GetRedirectUrlEntity();
            redirectUrlEntity.setRedirectUrl(locationUrl);
            return true;
        }
        return false;
    }

    @Override
    public GetRedirectUrlEntity onHttpStop() {
        return redirectUrlEntity;
    }

    @Override
    public GetRedirectUrlEntity parse(HttpResponse response) {
        return redirectUrlEntity;
    }
}
