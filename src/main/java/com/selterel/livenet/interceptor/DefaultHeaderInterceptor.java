/*
 * Adds an Accept: application/json header to each request and sends it. Two runtime exceptions
 * thrown by the chain are rethrown as IOException types, so they surface as checked I/O failures.
 */
package com.selterel.livenet.interceptor;

import android.content.Context;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**Header添加Interceptor
 */
public class DefaultHeaderInterceptor extends CommonInterceptor {

    public Context context = null;
    public String headerValue = null;
    public Random random = null;

    public DefaultHeaderInterceptor(Context context) {
        this.context = context;
        random = new Random();
    }


    /**
     * Passes the URL through HttpUrl.Builder without changes and returns an equivalent request.
     */
    public Request buildRequest(Request request) {

        HttpUrl.Builder builder = request.url().newBuilder();

        return request.newBuilder()
                .url(builder.build())
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Unlike the base intercept, this path skips build() and the onSuccess/onFail callbacks,
        // and uses buildRequest instead.
        Request.Builder builder = this.interceptBuilder(request.newBuilder());

        Request finalRequest = this.buildRequest(builder.build());

        request = finalRequest;

        Response response = null;
        try {
            response = chain.proceed(request);
        }catch (SecurityException e) {
            throw new UnknownHostException(e.getMessage());
        }catch (IllegalStateException e){
            throw new IOException(e);
        }

        return response;
    }

    /**
     * 被{@link Request#newBuilder()} 创建出来的{@link Request.Builder}，可以对header等进行修改
     *
     * @param builder builder
     */
    @Override
    public Request.Builder interceptBuilder(Request.Builder builder) {
        // addHeader appends, so any Accept header already on the request stays alongside this one.
        builder.addHeader("Accept", "application/json");
        return builder;
    }
}
