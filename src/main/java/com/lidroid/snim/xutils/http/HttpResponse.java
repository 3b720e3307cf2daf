/*
 * Wraps a non-null OkHttp Response and forwards reads of status, message, headers, body and the
 * originating request to it, so callers can work with one object once a call completes.
 */
package com.lidroid.snim.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class HttpResponse {

    private Response baseResponse;

    public HttpResponse(Response response) {
        if (response == null) {
            throw new IllegalArgumentException("baseResponse can not be null");
        }
        this.baseResponse = response;
    }

    public Response getBaseResponse() {
        return baseResponse;
    }

    /**
     * Each call asks the body for its stream. An OkHttp response body can be consumed only once,
     * so reading it here leaves nothing for getResponseString, and the reverse also holds.
     */
    public InputStream getBaseStream() {
        return baseResponse.body().byteStream();
    }

    public long getContentLength() {
        return baseResponse.body().contentLength();
    }

    public String getMessage() {
        return baseResponse.message();
    }

    public Request getRequest() {
        return baseResponse.request();
    }

    public String getRequestMethod() {
        return baseResponse.request().method();
    }

    public String getRequestUrl() {
        return baseResponse.request().url().toString();
    }

    /**
     * Reads the whole remaining body into memory and decodes it with the content type's charset,
     * or UTF-8 if none is given; OkHttp closes the body afterwards.
     */
    public String getResponseString() throws IOException {
        return baseResponse.body().string();
    }

    public int getStatusCode() {
        return baseResponse.code();
    }

    public String getUrl() {
        return baseResponse.request().url().toString();
    }

    public String header(String name) {
        return baseResponse.header(name);
    }

    public List<String> headers(String name) {
        return baseResponse.headers(name);
    }

    public Headers headers() {
        return baseResponse.headers();
    }

    /**
     * Closes the body's byte stream. An IOException is printed rather than rethrown, so callers
     * never see a failure from this method.
     */
    public void close() {
        try {
            getBaseStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
