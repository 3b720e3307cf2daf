/*
 * Shared constants for the network layer: disk-cache keys, environment tag strings, service URLs
 * and hosts, and the Environment enum. `ENVI` and `ENVI_LOGIN` are mutable statics that hold the
 * current selections, start as PRD and are overwritten by LiveNetAppLogic.
 */
package com.selterel.livenet;

public class RestApi {
    public final static String KEY_CAHCE = "key_restapi_environment";
    public final static String KEY_CAHCE_LOGIN = "key_restapi_environment_login";
    public final static String SIT = "sit";
    public final static String PRE = "pre";
    /**
     * The tag for PREXG is "xgpre", not the enum name. Persisted values and comparisons must use
     * these strings rather than `Environment.name()`.
     */
    public final static String PREXG = "xgpre";
    public final static String PRD = "prd";
    public static String ENVI = PRD;
    public static String ENVI_LOGIN = PRD;

    public interface Url {
        String ConfigApi = "http://configapi.livestream.example/";
        String SplmApi = "http://splmapi";
        String Splm = "http://splm";
        String YyzqApi = "http://yyzq";
        String SuningApi = "http://sso";
        String SulspApi = "http://sulsp";
    }

    public interface Host {
        String ROOM_ADDRESS = "http://star.livestream.example/";
        String DOMAIN_PLU_CN = "videocast.example";
        String DOMAIN_SELTEREL_COM = "livestream.example";
    }

    public enum Environment {
        SIT,
        PRD,
        PRE,
        PREXG;
    }
}
