package com.mivaro.douya.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A reply whose body has not been read yet. close releases the connection.
 */
public class ResponseStream implements Closeable {

    private final HttpResponse baseResponse;
    private final String requestUrl;
    private final String charset;

    public ResponseStream(HttpResponse baseResponse, String requestUrl, String charset) {
        this.baseResponse = baseResponse;
        this.requestUrl = requestUrl;
        this.charset = charset;
    }

    public HttpResponse getBaseResponse() {
        return baseResponse;
    }

    /**
     * The URL that was finally answered (after any redirects).
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    public int getStatusCode() {
        return baseResponse.getStatusLine().getStatusCode();
    }

    public InputStream getBaseStream() throws IOException {
        HttpEntity entity = baseResponse.getEntity();
        return entity == null ? null : entity.getContent();
    }

    /**
     * The whole body as text, in the reply's charset or else the request's; null when there is no
     * body.
     */
    public String readString() throws IOException {
        HttpEntity entity = baseResponse.getEntity();
        return entity == null ? null : EntityUtils.toString(entity, charset);
    }

    @Override
    public void close() throws IOException {
        HttpEntity entity = baseResponse.getEntity();
        if (entity != null) {
            entity.consumeContent();
        }
    }
}
