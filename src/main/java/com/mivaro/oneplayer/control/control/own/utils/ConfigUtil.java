/*
 * Decides whether playback uses the new interface by checking three sources in a fixed order and
 * returning at the first one that decides. A cid or sid that is not digits-only forces true.
 * Otherwise a local config value of 1 or 2 decides, and failing both, the setting delivered by the
 * server is used. Each outcome is logged with the reason behind it.
 */
package com.mivaro.oneplayer.control.control.own.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * 读配置工具类
 */

public class ConfigUtil {
    /**
     * 是否使用新接口
     */
    public static boolean isUseNewPlay(Context ctx, PlayerConfig config, String cid, String sid) {
        //视频id内包含字符，则使用新接口
        if (!TextUtils.isEmpty(cid) && !cid.matches("^[0-9]+$")) {
            LogUtils.error("isUseNewPlay: true, cid is not a number");
            return true;
        }
        // Reached only when cid did not decide; for example cid "123" with sid "a1" returns true
        // here. A null or empty id skips the digit test, so it never forces true on its own.
        if (!TextUtils.isEmpty(sid) && !sid.matches("^[0-9]+$")) {
            LogUtils.error("isUseNewPlay: true, sid is not a number");
            return true;
        }
        //本地配置：1 为使用，2 为不使用
        if(config != null){
           // Any other value, such as 0, falls through to the server setting, as does a null
           // config.
           int useNewPlay =  config.getUseNewPlay();
           if(useNewPlay == 1){
               LogUtils.error("isUseNewPlay: true, it was set to be true in PlayerConfig");
               return true;
           }else if(useNewPlay == 2){
               LogUtils.error("isUseNewPlay: false, it was set to be false in PlayerConfig");
               return false;
           }
        }
        //接口获取到的配置
        boolean isUse = SettingConfig.PlayInfo.getUseNewPlay(ctx);
        LogUtils.error("isUseNewPlay: " + isUse + ", from SettingConfig");
        return isUse;
    }

}
