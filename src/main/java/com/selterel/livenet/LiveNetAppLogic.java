/*
 * Application start-up logic for the network layer. onCreate first creates the RetrofitHelper and
 * DataCache singletons, then registers the config repository, adds the debug interceptors and
 * loads the saved environments. The order matters: `RetrofitHelper.instance()` returns null until
 * init, and initEnvironment reads DataCache's disk cache. Two environment selections,
 * `RestApi.ENVI` and `RestApi.ENVI_LOGIN`, are kept as separate static strings and persisted under
 * separate keys. The static setters write both the field and the disk cache, and getEnvironment
 * maps `ENVI` back to the enum.
 */
package com.selterel.livenet;

import com.selterel.livenet.base.RetrofitHelper;
import com.selterel.livenet.interceptor.HttpLoggingInterceptor;
import com.selterel.livenet.reponsitory.ConfigApiRepository;
import com.selterel.livenet.reponsitory.impl.ConfigApiRepositoryImpl;
import com.mivaro.live.base.tga.core.BaseApplicationLogic;
import com.mivaro.live.base.tga.core.Debug;
import com.mivaro.live.base.tga.data.DataCache;
import com.mivaro.live.base.tga.net.RepositoryMgr;
import com.selterel.utils.android.PluLog;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;

public class LiveNetAppLogic extends BaseApplicationLogic {

    public final void setupInterceptors() {

        // In non-debug builds the set stays empty, and adding an empty set changes nothing.
        Set<Interceptor> interceptors = new HashSet<>();
        if (Debug.isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    PluLog.w("OkHttp Logging:" + message);
                }
            });
            // BODY level logs headers and bodies of every request and response through PluLog.w.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            interceptors.add(loggingInterceptor);
        }
        // RetrofitHelper builds its shared OkHttpClient once, on the first getOkHttpClient call,
        // so interceptors added after that call do not reach it.
        RetrofitHelper.instance().addInterceptor(interceptors);

    }

    public final void registerRepositories() {
        RepositoryMgr.instance().addRepository(ConfigApiRepository.class, new ConfigApiRepositoryImpl());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RetrofitHelper.init(mApplication);
        DataCache.init(mApplication);
        registerRepositories();
        setupInterceptors();
        initEnvironment();
    }

    public static void initEnvironment() {
        // A missing key falls back to PRD. The stored value is one of the RestApi tag strings
        // written by the setters below.
        RestApi.ENVI = DataCache.instance().getDiskCache().getAsString(RestApi.KEY_CAHCE, RestApi.PRD);
        RestApi.ENVI_LOGIN = DataCache.instance().getDiskCache().getAsString(RestApi.KEY_CAHCE_LOGIN, RestApi.PRD);
    }

    public static void setupEnvironment(RestApi.Environment env) {
        switch (env) {
            case SIT:
                RestApi.ENVI = RestApi.SIT;
                break;
            case PRE:
                RestApi.ENVI = RestApi.PRE;
                break;
            case PREXG:
                RestApi.ENVI = RestApi.PREXG;
                break;
            case PRD:
            // PRD and any other value both select the production tag before it is persisted.
            default:
                RestApi.ENVI = RestApi.PRD;
                break;
        }
        DataCache.instance().getDiskCache().put(RestApi.KEY_CAHCE, RestApi.ENVI);
    }

    public static void setupEnvironmentLogin(RestApi.Environment env) {
        switch (env) {
            case SIT:
                RestApi.ENVI_LOGIN = RestApi.SIT;
                break;
            case PRE:
                RestApi.ENVI_LOGIN = RestApi.PRE;
                break;
            case PREXG:
                RestApi.ENVI_LOGIN = RestApi.PREXG;
                break;
            case PRD:
            default:
                RestApi.ENVI_LOGIN = RestApi.PRD;
                break;
        }
        DataCache.instance().getDiskCache().put(RestApi.KEY_CAHCE_LOGIN, RestApi.ENVI_LOGIN);
    }

    /**
     * Only `ENVI` is examined, so the login selection never affects the result. Any string other
     * than the three non-production tags maps to PRD.
     */
    public static RestApi.Environment getEnvironment() {
        if (RestApi.SIT.equals(RestApi.ENVI))
            return RestApi.Environment.SIT;
        if (RestApi.PRE.equals(RestApi.ENVI))
            return RestApi.Environment.PRE;
        if (RestApi.PREXG.equals(RestApi.ENVI))
            return RestApi.Environment.PREXG;
        return RestApi.Environment.PRD;
    }

}
