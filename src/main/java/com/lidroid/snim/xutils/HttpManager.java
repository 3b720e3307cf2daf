package com.lidroid.snim.xutils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.http.callback.HttpCallListener;
import com.lidroid.snim.xutils.httpcapture.HttpCaptureInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's HTTP requests: one OkHttp client for API calls and one with long timeouts for
 * file transfers, both sharing the cookie store of CookieManagerWrapper. A transfer can be
 * cancelled through its request.
 */
public final class HttpManager {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cookieJar(CookieManagerWrapper.COOKIE_JAR)
            .followRedirects(false)
            .addInterceptor(new HttpCaptureInterceptor())
            .build();

    public static final OkHttpClient transferClient = client.newBuilder()
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();

    public static HttpResponse sendSyncRequest(Request request, HttpCallListener listener) throws IOException {
        return send(client, request, listener);
    }

    public static HttpResponse sendSyncTransferRequest(Request request, HttpCallListener listener) throws IOException {
        return send(transferClient, request, listener);
    }

    /**
     * A redirect is followed only when the listener asks for it with redirect(response).
     */
    private static HttpResponse send(OkHttpClient okHttpClient, Request request, HttpCallListener listener) throws IOException {
        Response response = okHttpClient.newCall(request.newBuilder().tag(request.tag() != null ? request.tag() : request).build()).execute();
        HttpResponse httpResponse = new HttpResponse(response);
        if (listener != null) {
            listener.response(httpResponse);
            if (response.isRedirect() && listener.redirect(httpResponse)) {
                String location = response.header("Location");
                if (location != null && response.request().url().resolve(location) != null) {
                    response.close();
                    Request next = request.newBuilder().url(response.request().url().resolve(location))
                            .tag(request.tag() != null ? request.tag() : request).build();
                    return send(okHttpClient, next, listener);
                }
            }
        }
        return httpResponse;
    }

    /**
     * Cancels the running or queued call that was made for the request.
     */
    public static void cancelTransferRequest(Request request) {
        if (request == null) {
            return;
        }
        Object tag = request.tag();
        for (OkHttpClient c : new OkHttpClient[]{transferClient, client}) {
            for (Call call : c.dispatcher().runningCalls()) {
                if (call.request() == request || call.request().tag() == tag) {
                    call.cancel();
                }
            }
            for (Call call : c.dispatcher().queuedCalls()) {
                if (call.request() == request || call.request().tag() == tag) {
                    call.cancel();
                }
            }
        }
    }
}
