package com.mivaro.mobile.mp.config;

import com.mivaro.mobile.mp.SMPConfig;
import com.mivaro.mobile.mp.snmodule.network.NetworkingInterface;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The HTTP client of the mini-program host: the host's user agent on every request, 30 s timeouts.
 */
public class OkHttpConfig {
    private static volatile OkHttpClient client = new OkHttpClient();

    public static void config(SMPConfig config) {
        final NetworkingInterface networking = config == null ? null : config.getNetworkingInterface();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        if (networking != null) {
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                String userAgent = networking.userAgent();
                if (userAgent != null) {
                    request = request.newBuilder().header("User-Agent", userAgent).build();
                }
                return chain.proceed(request);
            });
        }
        client = builder.build();
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
