package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The answer of HttpUtils.sendSync: status, headers and the body as a stream (close it). */
public class ResponseStream extends InputStream {
    private final HttpResponse baseResponse;
    private final InputStream baseStream;
    private final String charset;
    private final String requestUrl;
    private final String requestMethod;

    public ResponseStream(HttpResponse baseResponse, String charset, String requestUrl, String requestMethod) throws IOException {
        this.baseResponse = baseResponse;
        HttpEntity entity = baseResponse.getEntity();
        InputStream in = entity == null ? null : entity.getContent();
        this.baseStream = in == null ? new ByteArrayInputStream(new byte[0]) : in;
        this.charset = charset == null ? "UTF-8" : charset;
        this.requestUrl = requestUrl;
        this.requestMethod = requestMethod;
    }

    public HttpResponse getBaseResponse() {
        return baseResponse;
    }

    public InputStream getBaseStream() {
        return baseStream;
    }

    public int getStatusCode() {
        return baseResponse.getStatusLine().getStatusCode();
    }

    public String getReasonPhrase() {
        return baseResponse.getStatusLine().getReasonPhrase();
    }

    /** The body's declared length, or -1 when unknown. */
    public long getContentLength() {
        HttpEntity entity = baseResponse.getEntity();
        return entity == null ? 0 : entity.getContentLength();
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    /** The whole body as text in the response's charset (the request's when it names none). */
    public String readString() throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = baseStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            String cs = charset;
            HttpEntity entity = baseResponse.getEntity();
            if (entity != null && entity.getContentType() != null) {
                try {
                    org.apache.http.entity.ContentType type = org.apache.http.entity.ContentType.get(entity);
                    if (type != null && type.getCharset() != null) {
                        cs = type.getCharset().name();
                    }
                } catch (Exception ignored) {
                }
            }
            return out.toString(cs);
        } finally {
            close();
        }
    }

    @Override
    public int read() throws IOException {
        return baseStream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return baseStream.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return baseStream.available();
    }

    @Override
    public void close() throws IOException {
        try {
            baseStream.close();
        } finally {
            EntityUtils.consumeQuietly(baseResponse.getEntity());
        }
    }
}
