/*
 * Sends custom statistics records through CloudytraceStatisticsProcessor.setCustomData, under the
 * category "biz" for business data and "error" for errors; a blank key falls back to
 * CUSTOM_DATA_KEY_LOGIN in both cases.
 */
package com.mivaro.mobile.epa.redpacket.utils;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.HashMap;

/**
 * 云检测类
 */

public class CloudLogUtils {
    //默认的自定义数据key
    public final static String CUSTOM_DATA_KEY_LOGIN = "GroupRedPackets_SDK_SN";

    /**
     * 保存业务数据
     */
    public static void saveBussinessData(String key, HashMap<String, Object> values) {
        // A null map becomes an empty one, so a business record is still uploaded when no values
        // are given.
        if (values == null) {
            values = new HashMap<String, Object>();
        }
        //上传数据
        CloudytraceStatisticsProcessor.setCustomData("biz",
                TextUtils.isEmpty(key) ? CUSTOM_DATA_KEY_LOGIN : key, values);
    }
    /**
     * 保存错误数据，数据只打印到日志，上传的是空数据
     */
    public static void saveErrorData(String key, HashMap<String, Object> values) {
        // values must not be null here, since toString is called on it before anything else.
        LogUtils.e(CUSTOM_DATA_KEY_LOGIN, "saveErrorData ---- )" + values.toString());
        HashMap<String, Object> uploadValues = new HashMap<String, Object>();
        //上传数据
        CloudytraceStatisticsProcessor.setCustomData("error",
                TextUtils.isEmpty(key) ? CUSTOM_DATA_KEY_LOGIN : key, uploadValues);
    }
}
