package com.mivaro.oneplayer.utils.http;

import android.content.Context;
import java.io.File;
import java.util.concurrent.TimeUnit;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/** Shared OkHttp client of the player SDK, with a small disk cache once {@link #init} ran. */
public final class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private volatile OkHttpClient client = build(null);
    private volatile boolean initialized;

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    private static OkHttpClient build(File cacheDir) {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        if (cacheDir != null) {
            b.cache(new Cache(cacheDir, CACHE_SIZE));
        }
        return b.build();
    }

    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "oneplayer_http");
        client = build(dir);
        initialized = true;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
