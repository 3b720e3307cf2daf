/*
 * Holds one process-wide OkHttp client, built lazily with the builder's default settings. Callers
 * share it, so its connection pool and dispatcher threads are reused.
 */
package com.mivaro.aivoice.network;

import android.content.Context;

import okhttp3.OkHttpClient;

public class HttpClientManager {
    public static volatile HttpClientManager instance;

    public OkHttpClient client;

    public static HttpClientManager getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from both constructing
        // one.
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager(context);
                }
            }
        }
        return instance;
    }

    public HttpClientManager(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp's default certificate and hostname verification apply
        client = builder.build();
    }
}
