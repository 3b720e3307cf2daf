/*
 * Pairs an HttpResponse with a status code, both public fields with plain accessors;
 * DownloadExecutor sets only the response.
 */
package com.mivaro.imengine.http.executor;

import com.lidroid.snim.xutils.http.HttpResponse;

public class DownloadResponse {
    public HttpResponse response;
    public int statusCode;

    public HttpResponse getResponse() {
        return response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
