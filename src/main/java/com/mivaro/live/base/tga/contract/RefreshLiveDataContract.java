/*
 * Holds the "refresh_live_data_provider" name and one RefreshVehicleList action with a single key,
 * "is_need_refresh_vehicle_list".
 */
package com.mivaro.live.base.tga.contract;

/**
 * 刷新页面数据，支撑路由标准，常量获取
 * "refresh_live_data_provider"
 */
public class RefreshLiveDataContract {

    public static final String PROVIDER = "refresh_live_data_provider";

    /**
     * 刷新座驾列表
     */
    public interface RefreshVehicleList {

        String ACTION = "refreshVehicleList";

        String IS_NEED_REFRESH = "is_need_refresh_vehicle_list";

    }

}
