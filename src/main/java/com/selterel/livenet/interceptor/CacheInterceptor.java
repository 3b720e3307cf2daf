/*
 * Keeps a static registry of CacheStrategy callbacks, keyed first by a slash-stripped path and
 * then by a second key. Each request passes through to the chain unchanged.
 */
package com.selterel.livenet.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Static, so every instance shares it. The outer key is the path with slashes removed, and the
     * inner key is path2.
     */
    public static Map<String, Map<String, CacheStrategy>> strategies = new HashMap<>();

    public static void addCacheStrategy(String path, String path2, CacheStrategy strategy) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path2)) {
            return;
        }

        // A null or empty key returns early. Otherwise every slash is removed, so "/user/info" is
        // stored under "userinfo".
        String pathKey = path;
        if (path.contains("/")) {
            pathKey = pathKey.replace("/", "");
        }

        // An existing inner map is reused, so a repeated path2 replaces only its own strategy and
        // keeps the others under that path.
        Map<String, CacheStrategy> stringCacheStrategyMap = strategies.get(pathKey);
        if (stringCacheStrategyMap == null) {
            stringCacheStrategyMap = new HashMap<>();
        }
        stringCacheStrategyMap.put(path2, strategy);
        strategies.put(pathKey, stringCacheStrategyMap);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    public void setCache(Cache cache) {
        try {
            // Looks up the private internalCache field of okhttp3.Cache by reflection. A missing
            // field is caught and its stack trace printed.
            Field internalCache =  Cache.class.getDeclaredField("internalCache");
            internalCache.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CacheStrategy {
        boolean check(String str) throws Exception;
    }
}
