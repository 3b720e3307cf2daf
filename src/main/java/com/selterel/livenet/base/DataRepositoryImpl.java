/*
 * Base class for repositories. Subclasses supply the base URL, the three cache getters delegate to
 * the DataCache singleton, and the createApi methods build Retrofit service proxies. Each proxy
 * uses an RxJava2 call adapter, the converter factory shared through RetrofitHelper, and the
 * shared OkHttpClient, extended when extra interceptors are passed. RetrofitHelper.init and
 * DataCache.init must run first, because their `instance()` calls return the singletons those
 * methods create.
 */
package com.selterel.livenet.base;

import com.mivaro.live.base.tga.data.DataCache;
import com.mivaro.live.base.tga.data.cache.DiskCache;
import com.mivaro.live.base.tga.data.cache.MemoryCache;
import com.mivaro.live.base.tga.data.cache.SPCache;
import com.mivaro.live.base.tga.net.DataRepository;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class DataRepositoryImpl implements DataRepository {
    public abstract String baseUrl();

    @Override
    public DiskCache getDiskCache() {
        return DataCache.instance().getDiskCache();
    }


    @Override
    public MemoryCache getMemoryCache() {
        return DataCache.instance().getMemoryCache();
    }

    @Override
    public SPCache getSpCache() {
        return DataCache.instance().getSpCache();
    }

    public <T> T createApi(Class<T> apiType) {
        return createApi(baseUrl(), apiType);
    }

    /**
     * No interceptors are passed here, so the shared client is used as it is.
     */
    public <T> T createApi(String baseUrl, Class<T> apiType) {
        return createApiWithInterceptors(baseUrl, apiType);
    }

    /**
     * Each call builds a new Retrofit and proxy. With interceptors, the client is a derived copy
     * of the shared one, which is left unchanged.
     */
    public <T> T buildApi(String url, Class<T> api, Converter.Factory factory, Interceptor... interceptors) {
        OkHttpClient okHttpClient = RetrofitHelper.instance().getOkHttpClient(interceptors);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(factory)
                .client(okHttpClient)
                .build();
        return retrofit.create(api);
    }

    public <T> T createApiWithInterceptors(String baseUrl, Class<T> api, Interceptor... interceptors) {
        return buildApi(baseUrl, api, RetrofitHelper.instance().getFactory(), interceptors);
    }
}
