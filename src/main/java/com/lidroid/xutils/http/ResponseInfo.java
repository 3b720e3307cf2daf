package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/** What RequestCallBack.onSuccess receives: the result and the response it came from. */
public final class ResponseInfo<T> {
    public final HttpResponse response;
    public final T result;
    public final boolean resultFormCache;
    public final int statusCode;
    public final String reasonPhrase;
    public final long contentLength;

    public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
        this.response = response;
        this.result = result;
        this.resultFormCache = resultFormCache;
        this.statusCode = response == null ? 0 : response.getStatusLine().getStatusCode();
        this.reasonPhrase = response == null ? null : response.getStatusLine().getReasonPhrase();
        this.contentLength = response == null || response.getEntity() == null ? 0 : response.getEntity().getContentLength();
    }

    public Header[] getAllHeaders() {
        return response == null ? new Header[0] : response.getAllHeaders();
    }

    public Header getFirstHeader(String name) {
        return response == null ? null : response.getFirstHeader(name);
    }
}
