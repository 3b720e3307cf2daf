package com.mivaro.mobile.epa.redpacket.config;

/**
 * SDK配置
 */

public class RedPacketsConfig {

    //如果比如广播之类的是否需要显示loading  true 显示   false 不显示
    public static boolean IS_SHOW_US_LOADING;

    /**
     * Static flag with no initializer, so it reads false until something assigns it.
     */
    public static boolean IS_APP_EXIST;
}
