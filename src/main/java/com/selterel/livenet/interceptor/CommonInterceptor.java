/*
 * Base interceptor that rewrites the outgoing request in two subclass hooks, first on a builder
 * and then on the whole request. It then sends the request and routes the response to a success or
 * failure callback by status code.
 */
package com.selterel.livenet.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp拦截器基类
 */

public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = build(interceptBuilder(chain.request().newBuilder()).build());
        Response response = chain.proceed(request);
        // Codes below 200, or 400 and above, count as failures, so a 3xx response goes to
        // onSuccess.
        if (response.code() < 200 || response.code() >= 400) {
            onFail(response, request);
        } else {
            onSuccess(response, request);
        }
        return response;
    }


    /**
     * 被{@link Request#newBuilder()} 创建出来的{@link Request.Builder}，可以对header等进行修改
     *
     * @param builder builder
     */
    public Request.Builder interceptBuilder(Request.Builder builder) {
        return builder;
    }


    /**
     * 创建新的request,如修改param等
     */
    public Request build(Request request) {
        return request;
    }

    public final void onSuccess(Response response, Request request) {
    }

    public void onFail(Response response, Request request) {

    }

}
