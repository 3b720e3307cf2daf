package com.mivaro.live.base.tga.contract;

/**
 * 直播核心 支撑路由标准 合约
 */
public interface LiveCoreContract {

    /**
     * Only the provider name is declared; this contract defines no action or parameter keys.
     */
    String PROVIDER = "livecore_provider";
}
