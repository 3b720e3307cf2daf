/*
 * Defines the "lbsProvider" name and, under QueryLocationAction, one input key REFRESH plus result
 * keys for the location. Each result key is prefixed "result_", which keeps it apart from the
 * input key.
 */
package com.mivaro.live.base.tga.contract;

/**
 * LBS相关 支撑路由标准 合约
 * From : 无
 */
public interface LbsContract {

    String PROVIDER = "lbsProvider";

    interface QueryLocationAction {

        String ACTION = "queryLocationAction";

        String REFRESH = "isRefresh";

        String RESULT_LOCATION_PROVIDER = "result_provider";

        /**
         * Latitude and longitude are separate keys, so a reader needs both of them to rebuild a
         * coordinate.
         */
        String RESULT_LOCATION_LAT = "result_lat";

        String RESULT_LOCATION_LNG = "result_lng";

        // 国家
        String RESULT_LOCATION_NATION = "result_nation";

        // 省【直辖市】
        String RESULT_LOCATION_PROVINCE = "result_province";

        // 市
        String RESULT_LOCATION_CITY = "result_city";

        // 区
        String RESULT_LOCATION_DISTRICT = "result_district";

        // 乡镇/街道
        String RESULT_LOCATION_TOWN = "result_town";

        // 村
        String RESULT_LOCATION_VILLAGE = "result_village";

        // 道路信息
        String RESULT_LOCATION_STREET = "result_street";

        // 当前地址
        String RESULT_LOCATION_ADDRESS = "result_address";

    }

}
