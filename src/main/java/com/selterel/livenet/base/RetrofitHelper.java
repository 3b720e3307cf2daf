/*
 * Process-wide holder for the HTTP setup. init creates a single instance, interceptors and a
 * cookie jar are collected on it, and one OkHttpClient is built lazily from them with 30-second
 * timeouts. That client gets the cookie jar, an optional disk cache and a redirect policy. Because
 * the client is built once and cached, interceptors and the cookie jar must be set before the
 * first getOkHttpClient call. A Gson converter factory is also created lazily and shared.
 */
package com.selterel.livenet.base;

import android.content.Context;

import com.google.gson.Gson;
import com.selterel.livenet.gson.GsonConverterFactory;
import com.selterel.livenet.interceptor.CacheInterceptor;
import com.selterel.livenet.interceptor.RedirectInterceptor;
import com.selterel.utils.android.FileUtils;
import com.selterel.utils.android.PluLog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;

public class RetrofitHelper {

    public static final String KEY_HTTP_RESPONSE = "response";

    public static RetrofitHelper sInstance;

    public Context context;
    public CookieJar cookieJar;
    public Converter.Factory converterFactory;
    public OkHttpClient okHttpClient;
    public Set<Interceptor> interceptors;
    public Cache httpCache;

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            // Later init calls are ignored, and the first context is kept.
            sInstance = new RetrofitHelper(context);//不能每次都刷新
        }
    }

    public static RetrofitHelper instance() {
        return sInstance;
    }

    public RetrofitHelper(Context context) {
        this.context = context;
        interceptors = new HashSet<>();
    }


    /**
     * The cache directory is created when missing; the mkdirs result is only logged. The size is
     * 1024 * 1024 * 100 = 104,857,600 bytes.
     */
    private Cache getCache() {
        if (httpCache == null) {
            File cacheFile = new File(FileUtils.getCacheDir(context), KEY_HTTP_RESPONSE);
            if (cacheFile.exists() || cacheFile.isDirectory()) {
                PluLog.d("cachefile path=" + cacheFile.getAbsolutePath());
            } else {
                PluLog.d("cachefile is=" + cacheFile.mkdirs() + "|" + cacheFile.getAbsolutePath());
            }
            httpCache = new Cache(cacheFile, 1024 * 1024 * 100);
        }
        return httpCache;
    }

    /**
     * Interceptors are kept in a HashSet, so the same instance is stored once. The order in the
     * built client follows hash iteration, not the order in which they were added.
     */
    public void addInterceptor(Interceptor interceptor) {
        if (interceptors == null) {
            synchronized (this) {
                interceptors = new HashSet<>();
            }
        }
        interceptors.add(interceptor);
    }

    public void addInterceptor(Set<Interceptor> chips) {
        if (interceptors == null) {
            synchronized (this) {
                interceptors = new HashSet<>();
            }
        }
        interceptors.addAll(chips);
    }


    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * If nothing was set, a CookieManager bound to DataManager's account cache is created on first
     * use.
     */
    public CookieJar getCookieJar() {
        if (cookieJar == null)
            cookieJar = new CookieManager();
        return cookieJar;
    }

    public Converter.Factory getFactory() {
        if (converterFactory == null)
            converterFactory = GsonConverterFactory.create(new Gson());
        return converterFactory;
    }

    /**
     * Extra interceptors are appended after the shared client's own interceptors, on a derived
     * client.
     */
    public OkHttpClient getOkHttpClient(Interceptor... interceptors) {
        if (interceptors == null || interceptors.length == 0) {
            return getOkHttpClient();
        } else {
            OkHttpClient.Builder builder = getOkHttpClient().newBuilder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            return builder.build();
        }
    }

    /**
     * Built once with 30-second connect and read timeouts. Later changes to interceptors or the
     * cookie jar do not reach it.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = createOkHttpClient(30, 30);
                }
            }
        }
        return okHttpClient;
    }

    /**
     * A CacheInterceptor in the set turns on the disk cache and hands the same Cache to that
     * interceptor. If several are present, the last one iterated receives it. A
     * RedirectInterceptor turns off both HTTP and HTTPS redirect following.
     */
    public OkHttpClient createOkHttpClient(int connectTimeout, int readTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        boolean isSetCache = false;
        CacheInterceptor cacheInterceptor = null;
        boolean isClose = false;
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor instanceof CacheInterceptor) {
                    cacheInterceptor = (CacheInterceptor) interceptor;
                    isSetCache = true;
                } else if (interceptor instanceof RedirectInterceptor) {
                    isClose = true;
                }
                builder.addInterceptor(interceptor);
            }
            if (isSetCache) {
                Cache cache = getCache();
                builder.cache(cache);
                cacheInterceptor.setCache(cache);
            }
            builder.followRedirects(!isClose);
            builder.followSslRedirects(!isClose);
        }
        // getCookieJar always returns a jar, so a cookie jar is always installed.
        if (getCookieJar() != null)
            builder.cookieJar(cookieJar);
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        return builder.build();
    }
}
