package com.mivaro.statistics.http;

import com.mivaro.statistics.callback.HttpCallback;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.utils.DataUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET requests of the SDK itself (settings, location); the answer goes to the
 * callback on OkHttp's thread.
 */
public final class HttpClient3 {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static void get(String tag, String url, HttpCallback callback) {
        get(tag, url, null, callback);
    }

    public static void get(final String tag, String url, Map<String, String> params, final HttpCallback callback) {
        String full = url;
        if (params != null && !params.isEmpty()) {
            full += (url.indexOf('?') >= 0 ? "&" : "?") + DataUtils.mapToString(new HashMap<String, String>(params));
        }
        Request request;
        try {
            request = new Request.Builder().url(full).get().build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFailure(0, e);
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CloudyLogger.warnWithTag(tag, "request failed: " + e);
                if (callback != null) {
                    callback.onFailure(0, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(response.code(), new IOException("HTTP " + response.code()));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private HttpClient3() {
    }
}
